/*
 * Takes the same arguments as the child click callback, but returns a boolean to its caller.
 */
package com.ys.self_checker.BaseAdapter.base.listener;

import android.view.View;

import com.ys.self_checker.BaseAdapter.base.BaseQuickAdapter;

public interface OnItemChildLongClickListener {
  boolean onItemChildLongClick(BaseQuickAdapter<?, ?> adapter, View view, int position);
}
