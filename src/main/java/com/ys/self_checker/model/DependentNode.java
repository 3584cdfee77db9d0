/*
 * Expandable tree node that carries a state string and a list of child nodes. The list comes
 * either from the first constructor or is created empty on the first getChildNode call.
 */
package com.ys.self_checker.model;

import com.ys.self_checker.BaseAdapter.base.entity.node.BaseExpandNode;
import com.ys.self_checker.BaseAdapter.base.entity.node.BaseNode;

import java.util.ArrayList;
import java.util.List;

public class DependentNode extends BaseExpandNode {
    private ArrayList<BaseNode>     childNodes;
    private String                  State;

    /**
     * Stores the caller's list itself rather than a copy, so changes made through either reference
     * are seen by both.
     */
    public DependentNode(ArrayList<BaseNode> childnodes, String state) {
        this.State = state;
        this.childNodes = childnodes;
    }

    public DependentNode(String state) {
        this.State = state;
    }

    public void setState(String state) {
        this.State = state;
    }

    public String getState() {
        return  State;
    }

    @Override
    public List<BaseNode> getChildNode() {
        // Lazy creation means getChildNode never returns null, even after the single-argument
        // constructor or a null list.
        if (childNodes == null) {
            childNodes = new ArrayList<>();
        }
        return childNodes;
    }
}
