/*
 * Three drag callbacks: the start position, each move from a source holder and position to a
 * target holder and position, and the end position.
 */
package com.ys.self_checker.BaseAdapter.base.listener;

import androidx.recyclerview.widget.RecyclerView;

public interface OnItemDragListener {
  void onItemDragStart(RecyclerView.ViewHolder viewHolder, int pos);
  
  void onItemDragMoving(RecyclerView.ViewHolder source, int from, RecyclerView.ViewHolder target, int to);
  
  void onItemDragEnd(RecyclerView.ViewHolder viewHolder, int pos);
}
