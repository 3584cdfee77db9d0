/*
 * Swipe callbacks for start, clearing the view, completion and each movement step, each given the
 * holder or its position.
 */
package com.ys.self_checker.BaseAdapter.base.listener;

import android.graphics.Canvas;

import androidx.recyclerview.widget.RecyclerView;

public interface OnItemSwipeListener {
  void onItemSwipeStart(RecyclerView.ViewHolder viewHolder, int pos);

  void clearView(RecyclerView.ViewHolder viewHolder, int pos);
  
  void onItemSwiped(RecyclerView.ViewHolder viewHolder, int pos);
  
  /**
   * dX and dY are the view's current offsets, passed with the canvas used to draw them.
   */
  void onItemSwipeMoving(Canvas canvas, RecyclerView.ViewHolder viewHolder, float dX, float dY, boolean isCurrentlyActive);
}
