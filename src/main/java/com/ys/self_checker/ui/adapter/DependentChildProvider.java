package com.ys.self_checker.ui.adapter;

import com.ys.self_checker.BaseAdapter.base.entity.node.BaseNode;
import com.ys.self_checker.BaseAdapter.base.provider.BaseNodeProvider;
import com.ys.self_checker.BaseAdapter.base.viewholder.BaseViewHolder;
import com.ys.self_checker.R;
import com.ys.self_checker.model.AppInfoNode;

/**
 * Row for a dependent child app. View type 6 selects this provider; the other providers here use 1
 * to 5 and 7.
 */
public class DependentChildProvider extends BaseNodeProvider {
    @Override
    public int getItemViewType() {
        return 6;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_dependent_child;
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, BaseNode baseNode) {
        // The cast expects only AppInfoNode items to reach view type 6.
        AppInfoNode dependentChildNode = (AppInfoNode) baseNode;
        baseViewHolder.setText(R.id.tvAppName, dependentChildNode.getAppName());
    }
}
