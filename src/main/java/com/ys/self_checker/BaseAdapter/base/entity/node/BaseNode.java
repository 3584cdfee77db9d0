package com.ys.self_checker.BaseAdapter.base.entity.node;

import java.util.List;

/**
 * A row of the tree list. A leaf returns null or an empty list.
 */
public abstract class BaseNode {
  public abstract List<BaseNode> getChildNode();
}
