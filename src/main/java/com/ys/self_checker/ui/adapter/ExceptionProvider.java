/*
 * Binds an ExceptionNode's title and state to a row of view type 2. It colours the title, state
 * and tvCompleteState views red when the state equals the self_check_abNormal string, and grey
 * otherwise.
 */
package com.ys.self_checker.ui.adapter;

import com.ys.self_checker.BaseAdapter.base.entity.node.BaseNode;
import com.ys.self_checker.BaseAdapter.base.provider.BaseNodeProvider;
import com.ys.self_checker.BaseAdapter.base.viewholder.BaseViewHolder;
import com.ys.self_checker.R;
import com.ys.self_checker.model.ExceptionNode;

public class ExceptionProvider extends BaseNodeProvider {
    @Override
    public int getItemViewType() {
        return 2;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_exception;
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, BaseNode baseNode) {
        ExceptionNode exceptionNode = (ExceptionNode) baseNode;
        baseViewHolder.setText(R.id.tvTitle,exceptionNode.getTitle());
        baseViewHolder.setText(R.id.tvState,exceptionNode.getState());
        // The check compares against the localised resource text, so only an exact match gets red,
        // and a null state throws here. Both branches set all three colours, so a recycled row
        // never keeps red from an earlier item.
        if (exceptionNode.getState().equals(context.getString(R.string.self_check_abNormal))){
            baseViewHolder.setTextColor(R.id.tvTitle,context.getResources().getColor(R.color._ff0000));
            baseViewHolder.setTextColor(R.id.tvState,context.getResources().getColor(R.color._ff0000));
            baseViewHolder.setTextColor(R.id.tvCompleteState,context.getResources().getColor(R.color._ff0000));
        }else {
            baseViewHolder.setTextColor(R.id.tvTitle,context.getResources().getColor(R.color._333333));
            baseViewHolder.setTextColor(R.id.tvState,context.getResources().getColor(R.color._989898));
            baseViewHolder.setTextColor(R.id.tvCompleteState,context.getResources().getColor(R.color._989898));
        }

    }


}
