/*
 * Single argument-less callback with the load-more name.
 */
package com.ys.self_checker.BaseAdapter.base.listener;

public interface OnLoadMoreListener {
  void onLoadMore();
}
