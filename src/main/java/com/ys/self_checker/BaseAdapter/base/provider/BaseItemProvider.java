package com.ys.self_checker.BaseAdapter.base.provider;

import android.content.Context;
import android.view.View;

import com.ys.self_checker.BaseAdapter.base.BaseQuickAdapter;
import com.ys.self_checker.BaseAdapter.base.viewholder.BaseViewHolder;

import java.util.List;

/**
 * Draws one view type of a multi-type adapter: its layout, and its rows from the item. The adapter
 * sets itself and the context before the first row is drawn.
 */
public abstract class BaseItemProvider<T> {
  public Context context;

  private BaseQuickAdapter<T, BaseViewHolder> adapter;

  public void setAdapter(BaseQuickAdapter<T, BaseViewHolder> adapter) {
    this.adapter = adapter;
  }

  public BaseQuickAdapter<T, BaseViewHolder> getAdapter() {
    return adapter;
  }

  public abstract int getItemViewType();

  public abstract int getLayoutId();

  public abstract void convert(BaseViewHolder helper, T item);

  // Partial redraw with the payloads given to notifyItemChanged; by default nothing is redrawn.
  public void convert(BaseViewHolder helper, T item, List<?> payloads) {
  }

  // A click on the whole row.
  public void onClick(BaseViewHolder helper, View view, T data, int position) {
  }
}
