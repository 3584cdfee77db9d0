/*
 * Lets an implementer accept one drag listener and one swipe listener.
 */
package com.ys.self_checker.BaseAdapter.base.listener;

public interface DraggableListenerImp {
  void setOnItemDragListener(OnItemDragListener listener);
  
  void setOnItemSwipeListener(OnItemSwipeListener listener);
}
