/*
 * Provider for BaseNode items whose getAdapter narrows the inherited adapter to BaseNodeAdapter,
 * or returns null when the inherited one is null.
 */
package com.ys.self_checker.BaseAdapter.base.provider;

import androidx.annotation.Nullable;

import com.ys.self_checker.BaseAdapter.base.BaseNodeAdapter;
import com.ys.self_checker.BaseAdapter.base.entity.node.BaseNode;

public abstract class BaseNodeProvider extends BaseItemProvider<BaseNode> {
  
  @Nullable
  @Override
  public BaseNodeAdapter getAdapter() {
    // A non-null adapter of any other class makes the cast throw ClassCastException.
    if (super.getAdapter() != null) {
      return (BaseNodeAdapter) super.getAdapter();
    }
    return null;
  }
}
