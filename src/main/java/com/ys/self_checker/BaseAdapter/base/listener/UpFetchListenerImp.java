/*
 * Declares one setter that registers an OnUpFetchListener callback.
 */
package com.ys.self_checker.BaseAdapter.base.listener;

public interface UpFetchListenerImp {
  void setOnUpFetchListener(OnUpFetchListener listener);
}
