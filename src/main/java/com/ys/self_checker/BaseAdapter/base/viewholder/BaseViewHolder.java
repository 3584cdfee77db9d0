/*
 * Row holder that finds child views by id in itemView once and caches them in a SparseArray. Every
 * setter goes through getView, so an id that is not in the row throws, while getViewOrNull lets
 * callers such as the adapter's click wiring skip ids a row does not have.
 */
package com.ys.self_checker.BaseAdapter.base.viewholder;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Looks views up by id once and keeps them; the setters return the holder so calls can be chained.
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {
  private final SparseArray<View> views = new SparseArray<>();

  public BaseViewHolder(View view) {
    super(view);
  }

  public <T extends View> T getView(int viewId) {
    T view = getViewOrNull(viewId);
    if (view == null) {
      throw new IllegalStateException("No view found with id " + viewId);
    }
    return view;
  }

  @SuppressWarnings("unchecked")
  public <T extends View> T getViewOrNull(int viewId) {
    // Only found views are cached, so a missing id is searched for in the view tree again on every
    // call.
    View view = views.get(viewId);
    if (view == null) {
      view = itemView.findViewById(viewId);
      if (view != null) {
        views.put(viewId, view);
      }
    }
    // The cast is unchecked: asking for the wrong view type fails with ClassCastException where
    // the caller assigns the result, not here.
    return (T) view;
  }

  public BaseViewHolder setText(int viewId, CharSequence value) {
    TextView view = getView(viewId);
    view.setText(value);
    return this;
  }

  public BaseViewHolder setTextColor(int viewId, int color) {
    TextView view = getView(viewId);
    view.setTextColor(color);
    return this;
  }

  // false hides the view but keeps its space (INVISIBLE).
  public BaseViewHolder setVisible(int viewId, boolean isVisible) {
    getView(viewId).setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
    return this;
  }

  public BaseViewHolder setImageResource(int viewId, int imageResId) {
    ImageView view = getView(viewId);
    view.setImageResource(imageResId);
    return this;
  }
}
