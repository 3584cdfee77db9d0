package com.ys.self_checker.BaseAdapter.base.listener;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * Lets the caller size each grid cell from the item's view type and adapter position.
 */
public interface GridSpanSizeLookup {
  /**
   * @return number of spans the item at the given position occupies
   */
  int getSpanSize(GridLayoutManager gridLayoutManager, int viewType, int position);
  
}
