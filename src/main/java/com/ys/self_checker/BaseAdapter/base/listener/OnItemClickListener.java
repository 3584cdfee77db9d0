/*
 * Callback given the adapter, the clicked item view and that item's position.
 */
package com.ys.self_checker.BaseAdapter.base.listener;

import android.view.View;

import com.ys.self_checker.BaseAdapter.base.BaseQuickAdapter;

public interface OnItemClickListener {
  void onItemClick(BaseQuickAdapter<?, ?> adapter, View view, int position);
}
