package com.ys.self_checker.BaseAdapter.base;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ys.self_checker.BaseAdapter.base.listener.OnItemChildClickListener;
import com.ys.self_checker.BaseAdapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

/**
 * A RecyclerView adapter over a list of items. Subclasses create the holders and draw the rows;
 * this class keeps the data and wires the child-view clicks registered with addChildClickViewIds.
 */
public abstract class BaseQuickAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {
  private List<T> data = new ArrayList<>();
  private final LinkedHashSet<Integer> childClickViewIds = new LinkedHashSet<>();
  private OnItemChildClickListener onItemChildClickListener;

  // The live list the adapter shows.
  public List<T> getData() {
    return data;
  }

  public T getItem(int position) {
    return data.get(position);
  }

  // -1 when the item is not shown.
  public int getItemPosition(T item) {
    return data.indexOf(item);
  }

  public void setList(Collection<? extends T> list) {
    data = new ArrayList<>(list);
    notifyDataSetChanged();
  }

  @Override
  public int getItemCount() {
    return data.size();
  }

  // Ids of the child views whose clicks go to the OnItemChildClickListener. Holders made before
  // the call do not get them.
  public void addChildClickViewIds(int... viewIds) {
    for (int viewId : viewIds) {
      childClickViewIds.add(viewId);
    }
  }

  public void setOnItemChildClickListener(OnItemChildClickListener listener) {
    onItemChildClickListener = listener;
  }

  protected abstract VH onCreateDefViewHolder(ViewGroup parent, int viewType);

  @Override
  public VH onCreateViewHolder(ViewGroup parent, int viewType) {
    VH holder = onCreateDefViewHolder(parent, viewType);
    for (int viewId : childClickViewIds) {
      View childView = holder.getViewOrNull(viewId);
      if (childView == null) {
        continue;
      }
      childView.setOnClickListener(v -> {
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION || onItemChildClickListener == null) {
          return;
        }
        onItemChildClickListener.onItemChildClick(this, v, position);
      });
    }
    return holder;
  }
}
