/*
 * Adapts the self-check tree to RecyclerView rows by registering seven node providers and mapping
 * each node class to a numeric item type.
 */
package com.ys.self_checker;

import com.ys.self_checker.BaseAdapter.base.BaseNodeAdapter;
import com.ys.self_checker.BaseAdapter.base.entity.node.BaseNode;
import com.ys.self_checker.model.AppInfoNode;
import com.ys.self_checker.model.DependentNode;
import com.ys.self_checker.model.EssentialNode;
import com.ys.self_checker.model.ExceptionNode;
import com.ys.self_checker.model.ExtensionNode;
import com.ys.self_checker.model.TitleNode;
import com.ys.self_checker.ui.adapter.DependentChildProvider;
import com.ys.self_checker.ui.adapter.DownloadProvider;
import com.ys.self_checker.ui.adapter.ExceptionProvider;
import com.ys.self_checker.ui.adapter.SecondDependentProvider;
import com.ys.self_checker.ui.adapter.SecondEssentialProvider;
import com.ys.self_checker.ui.adapter.SecondExtensionProvider;
import com.ys.self_checker.ui.adapter.TitleProvider;

import java.util.List;

class SelfCheckAdapter extends BaseNodeAdapter {

    public SelfCheckAdapter() {
        addNodeProvider(new TitleProvider());
        addNodeProvider(new ExceptionProvider());
        addNodeProvider(new DownloadProvider());
        addNodeProvider(new SecondExtensionProvider());
        addNodeProvider(new SecondDependentProvider());
        addNodeProvider(new DependentChildProvider());
        addNodeProvider(new SecondEssentialProvider());
    }

    /**
     * Checks run from top to bottom on the node's class. An AppInfoNode with app type 2 gets type
     * 6, and any other app type gets 3. An unmatched node logs its class name and returns -1.
     */
    @Override
    protected int getItemType(List<? extends BaseNode> data, int position) {
        BaseNode baseNode = data.get(position);
        if (baseNode instanceof TitleNode) {
            return 1;
        }
        if (baseNode instanceof ExceptionNode) {
            return 2;
        }
        if (baseNode instanceof AppInfoNode) {
            AppInfoNode appInfoNode = (AppInfoNode) baseNode;
            if (appInfoNode.getAppType() == 2) {
                return 6;
            }
            return 3;
        }
        if (baseNode instanceof ExtensionNode) {
            return 4;
        }
        if (baseNode instanceof DependentNode) {
            return 5;
        }
        if (baseNode instanceof EssentialNode) {
            return 7;
        }
        LogUtil.debug(baseNode.getClass().getSimpleName());
        return -1;
    }
}
