package com.ys.self_checker.BaseAdapter.base;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ys.self_checker.BaseAdapter.base.entity.node.BaseExpandNode;
import com.ys.self_checker.BaseAdapter.base.entity.node.BaseNode;
import com.ys.self_checker.BaseAdapter.base.provider.BaseItemProvider;
import com.ys.self_checker.BaseAdapter.base.provider.BaseNodeProvider;
import com.ys.self_checker.BaseAdapter.base.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Shows a tree of nodes as a flat list: each node, then the children of a node that is not a
 * collapsed BaseExpandNode. The subclass picks the view type of a row; the provider registered for
 * that type draws it.
 */
public abstract class BaseNodeAdapter extends BaseQuickAdapter<BaseNode, BaseViewHolder> {
  private final SparseArray<BaseItemProvider<BaseNode>> providers = new SparseArray<>();

  protected abstract int getItemType(List<? extends BaseNode> data, int position);

  public void addNodeProvider(BaseNodeProvider provider) {
    provider.setAdapter(this);
    providers.put(provider.getItemViewType(), provider);
  }

  @Override
  public void setList(Collection<? extends BaseNode> list) {
    super.setList(flatData(list));
  }

  @Override
  public int getItemViewType(int position) {
    return getItemType(getData(), position);
  }

  @Override
  protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
    BaseItemProvider<BaseNode> provider = providers.get(viewType);
    if (provider == null) {
      throw new IllegalStateException("No provider for view type " + viewType);
    }
    provider.context = parent.getContext();
    View view = LayoutInflater.from(parent.getContext()).inflate(provider.getLayoutId(), parent, false);
    BaseViewHolder holder = new BaseViewHolder(view);
    view.setOnClickListener(v -> {
      int position = holder.getAdapterPosition();
      if (position != RecyclerView.NO_POSITION) {
        provider.onClick(holder, v, getItem(position), position);
      }
    });
    return holder;
  }

  @Override
  public void onBindViewHolder(BaseViewHolder holder, int position) {
    providers.get(holder.getItemViewType()).convert(holder, getItem(position));
  }

  @Override
  public void onBindViewHolder(BaseViewHolder holder, int position, List<Object> payloads) {
    if (payloads.isEmpty()) {
      onBindViewHolder(holder, position);
      return;
    }
    providers.get(holder.getItemViewType()).convert(holder, getItem(position), payloads);
  }

  public void nodeAddData(BaseNode parentNode, int childIndex, BaseNode data) {
    nodeAddData(parentNode, childIndex, Collections.singletonList(data));
  }

  // Adds the nodes to the parent's children at childIndex; they are shown only when the parent is
  // shown and not collapsed.
  public void nodeAddData(BaseNode parentNode, int childIndex, Collection<? extends BaseNode> newData) {
    List<BaseNode> children = parentNode.getChildNode();
    if (children == null) {
      return;
    }
    children.addAll(childIndex, newData);
    if (parentNode instanceof BaseExpandNode && !((BaseExpandNode) parentNode).isExpanded()) {
      return;
    }
    int parentPosition = getData().indexOf(parentNode);
    if (parentPosition == -1) {
      return;
    }
    int position = parentPosition + 1 + flatData(children.subList(0, childIndex)).size();
    List<BaseNode> flat = flatData(newData);
    getData().addAll(position, flat);
    notifyItemRangeInserted(position, flat.size());
  }

  // Hides the children of the node at position; returns how many rows went.
  public int collapse(int position) {
    BaseNode node = getData().get(position);
    if (!(node instanceof BaseExpandNode) || !((BaseExpandNode) node).isExpanded()) {
      return 0;
    }
    int count = flatData(childrenOf(node)).size();
    ((BaseExpandNode) node).setExpanded(false);
    getData().subList(position + 1, position + 1 + count).clear();
    notifyItemRangeRemoved(position + 1, count);
    return count;
  }

  // Expands a collapsed node or collapses an expanded one. The row itself is redrawn with the
  // payload; without animate the whole list is redrawn instead of the changed range.
  public int expandOrCollapse(int position, boolean animate, boolean notify, Object payload) {
    BaseNode node = getData().get(position);
    if (!(node instanceof BaseExpandNode)) {
      return 0;
    }
    BaseExpandNode expandNode = (BaseExpandNode) node;
    List<BaseNode> flat = flatData(childrenOf(node));
    if (expandNode.isExpanded()) {
      expandNode.setExpanded(false);
      getData().subList(position + 1, position + 1 + flat.size()).clear();
    } else {
      expandNode.setExpanded(true);
      getData().addAll(position + 1, flat);
    }
    if (notify) {
      if (!animate) {
        notifyDataSetChanged();
      } else {
        notifyItemChanged(position, payload);
        if (expandNode.isExpanded()) {
          notifyItemRangeInserted(position + 1, flat.size());
        } else {
          notifyItemRangeRemoved(position + 1, flat.size());
        }
      }
    }
    return flat.size();
  }

  private static List<BaseNode> childrenOf(BaseNode node) {
    List<BaseNode> children = node.getChildNode();
    return children == null ? Collections.emptyList() : children;
  }

  // The nodes as rows: each one, then (unless it is collapsed) its children, depth first.
  private static List<BaseNode> flatData(Collection<? extends BaseNode> nodes) {
    List<BaseNode> flat = new ArrayList<>();
    for (BaseNode node : nodes) {
      flat.add(node);
      if (node instanceof BaseExpandNode && !((BaseExpandNode) node).isExpanded()) {
        continue;
      }
      flat.addAll(flatData(childrenOf(node)));
    }
    return flat;
  }
}
