package com.ys.self_checker.model;

import com.ys.self_checker.BaseAdapter.base.entity.node.BaseNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Group row of the essential updates; essentialNum is how many are queued. It has no expand
 * control, so its children are always shown.
 */
public class EssentialNode extends BaseNode {
    private final List<BaseNode> childNode = new ArrayList<>();
    private final int essentialNum;

    public EssentialNode(int essentialNum) {
        this.essentialNum = essentialNum;
    }

    public int getEssentialNum() {
        return essentialNum;
    }

    @Override
    public List<BaseNode> getChildNode() {
        return childNode;
    }
}
