/*
 * Expandable tree node with a title, a description, a three-state success flag and a lazily
 * created child list.
 */
package com.ys.self_checker.model;

import com.ys.self_checker.BaseAdapter.base.entity.node.BaseExpandNode;
import com.ys.self_checker.BaseAdapter.base.entity.node.BaseNode;

import java.util.ArrayList;
import java.util.List;

public class TitleNode extends BaseExpandNode {

    private String title;
    private String description;
    /**
     * The boxed Boolean starts null, which gives three states: not yet set, true and false.
     * Unboxing isSuccess() before setSuccess has run throws NullPointerException.
     */
    private Boolean isSuccess = null;
    private List<BaseNode> childNode;

    public TitleNode(String title, String description) {
        this.title = title;
        this.description = description;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public Boolean isSuccess() {
        return isSuccess;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public List<BaseNode> getChildNode() {
        // Creates the list on first use, so callers can add children without a null check.
        if (childNode == null) {
            childNode = new ArrayList<>();
        }
        return childNode;
    }
}
