package com.ys.self_checker.BaseAdapter.base.entity.node;

/**
 * A node whose children can be hidden. It starts expanded, so children added before any toggle are
 * shown.
 */
public abstract class BaseExpandNode extends BaseNode {
  private boolean isExpanded = true;

  public boolean isExpanded() {
    return isExpanded;
  }

  public void setExpanded(boolean expanded) {
    isExpanded = expanded;
  }
}
