/*
 * Single argument-less callback with the up-fetch name.
 */
package com.ys.self_checker.BaseAdapter.base.listener;

public interface OnUpFetchListener {
  void onUpFetch();
}
