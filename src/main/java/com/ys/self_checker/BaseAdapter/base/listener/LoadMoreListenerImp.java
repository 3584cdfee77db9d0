/*
 * Declares one setter that registers an OnLoadMoreListener callback.
 */
package com.ys.self_checker.BaseAdapter.base.listener;

public interface LoadMoreListenerImp {
  void setOnLoadMoreListener(OnLoadMoreListener listener);
}
