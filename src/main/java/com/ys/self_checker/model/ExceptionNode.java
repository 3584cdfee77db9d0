package com.ys.self_checker.model;

import com.ys.self_checker.BaseAdapter.base.entity.node.BaseNode;

import java.util.List;

/**
 * Result row of one check: its name and its state text (normal or abnormal).
 */
public class ExceptionNode extends BaseNode {
    private final String title;
    private final String state;

    public ExceptionNode(String title, String state) {
        this.title = title;
        this.state = state;
    }

    public String getTitle() {
        return title;
    }

    public String getState() {
        return state;
    }

    @Override
    public List<BaseNode> getChildNode() {
        return null;
    }
}
