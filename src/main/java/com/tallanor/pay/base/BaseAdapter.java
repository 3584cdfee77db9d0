/*
 * Generic RecyclerView adapter that keeps its rows in an AsyncListDiffer. update submits a new
 * list, the differ compares it with the current one off the main thread and reports the changes
 * back to this adapter, and getItem and getItemCount read the differ's current list. Each row is
 * inflated through data binding from getItemLayoutId. onBindViewHolder fetches that binding back
 * from the row view and passes it, with the item, to bindingData.
 */
package com.tallanor.pay.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.AdapterListUpdateCallback;
import androidx.recyclerview.widget.AsyncDifferConfig;
import androidx.recyclerview.widget.AsyncListDiffer;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BaseAdapter<D, DB extends ViewDataBinding> extends RecyclerView.Adapter<BaseAdapter.BaseViewHolder> {

    protected final AsyncListDiffer<D> mDiffer;

    public BaseAdapter(@NonNull DiffUtil.ItemCallback<D> diffCallback) {
        mDiffer = new AsyncListDiffer<>(new AdapterListUpdateCallback(this),
                new AsyncDifferConfig.Builder<>(diffCallback).build());
    }

    /**
     * Because areItemsTheSame always returns false, no old item ever matches a new one. Each
     * update therefore removes every old row and inserts the new ones, and DiffUtil never reaches
     * areContentsTheSame.
     */
    public BaseAdapter() {
        this(new DiffUtil.ItemCallback<D>() {
            @Override
            public boolean areItemsTheSame(D oldItem, D newItem) {
                return false;
            }

            @Override
            public boolean areContentsTheSame(D oldItem, D newItem) {
                return oldItem.equals(newItem);
            }
        });
    }

    public void update(List<D> list) {
        mDiffer.submitList(list);
    }

    @NonNull
    @Override
    public BaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewDataBinding binding = DataBindingUtil.inflate(LayoutInflater.from(parent.getContext()), getItemLayoutId(), parent, false);
        return new BaseViewHolder(binding.getRoot());
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        // Works because onCreateViewHolder inflated the row with DataBindingUtil, which attaches
        // the binding to the row's root view.
        DB binding = DataBindingUtil.getBinding(holder.itemView);
        D item = getItem(position);
        bindingData(binding, item);

        // Only rows bound after setOnClickListener is called get a click listener. The position is
        // read at click time, and the parent is passed as null and the id as 0.
        if (onClickListener != null) {
            holder.itemView.setOnClickListener(v -> onClickListener.onItemClick(null, holder.itemView, holder.getLayoutPosition(), 0L));
        }
    }

    private AdapterView.OnItemClickListener onClickListener;

    public void setOnClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.onClickListener = onItemClickListener;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    public D getItem(int position) {
        // Reads the differ's current list, which can still be the previous one until a submitted
        // list has been diffed.
        return mDiffer.getCurrentList().get(position);
    }

    protected abstract int getItemLayoutId();

    protected abstract void bindingData(DB dataBinding, D data);

    @Override
    public int getItemCount() {
        return mDiffer.getCurrentList().size();
    }


    public static class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
}
