/*
 * Expandable tree node that carries an int count and a lazily created list of child nodes.
 */
package com.ys.self_checker.model;

import com.ys.self_checker.BaseAdapter.base.entity.node.BaseExpandNode;
import com.ys.self_checker.BaseAdapter.base.entity.node.BaseNode;

import java.util.ArrayList;
import java.util.List;

public class ExtensionNode extends BaseExpandNode {
    private List<BaseNode>  childNode;
    private int             extensionNum;

    public ExtensionNode(int num) {
        this.extensionNum = num;
    }

    public void setExtensionNum(int extensionNum) {
        this.extensionNum = extensionNum;
        // Changing the count also resets expansion to false, so the node shows collapsed after
        // each count change. The constructor does not call this.
        setExpanded(false);
    }

    public int getExtensionNum() {
        return  extensionNum;
    }

    @Override
    public List<BaseNode> getChildNode() {
        // Creates the list on first use, so getChildNode never returns null.
        if (childNode == null) {
            childNode = new ArrayList<>();
        }
        return childNode;
    }

}
