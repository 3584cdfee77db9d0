/*
 * Callback given the adapter, the clicked child view and the item position.
 */
package com.ys.self_checker.BaseAdapter.base.listener;

import android.view.View;

import com.ys.self_checker.BaseAdapter.base.BaseQuickAdapter;

public interface OnItemChildClickListener {
  void onItemChildClick(BaseQuickAdapter<?, ?> adapter, View view, int position);
}
