/*
 * Long-click form of the item callback, with a boolean result returned to its caller.
 */
package com.ys.self_checker.BaseAdapter.base.listener;

import android.view.View;

import com.ys.self_checker.BaseAdapter.base.BaseQuickAdapter;

public interface OnItemLongClickListener {
  boolean onItemLongClick(BaseQuickAdapter<?, ?> adapter, View view, int position);
}
