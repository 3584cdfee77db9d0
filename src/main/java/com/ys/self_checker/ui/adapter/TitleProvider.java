/*
 * Binds a TitleNode as a row of view type 1 with a title, a description, a state icon and an
 * expand arrow. The ivState view gets a background only when the description is empty, and an
 * image chosen from the nullable success flag, so it can show both, either or neither. Taps on the
 * arrow send payload 110, and the payload overload animates the turn.
 */
package com.ys.self_checker.ui.adapter;

import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

import com.ys.self_checker.BaseAdapter.base.entity.node.BaseNode;
import com.ys.self_checker.BaseAdapter.base.provider.BaseNodeProvider;
import com.ys.self_checker.BaseAdapter.base.viewholder.BaseViewHolder;
import com.ys.self_checker.R;
import com.ys.self_checker.model.TitleNode;

import java.util.List;

public class TitleProvider extends BaseNodeProvider {
    @Override
    public int getItemViewType() {
        return 1;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_title;
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, BaseNode baseNode) {
        TitleNode entity = (TitleNode) baseNode;
        baseViewHolder.setText(R.id.tvTitle, entity.getTitle());
        baseViewHolder.setText(R.id.tvState, entity.getDescription());
        // The description must not be null, or isEmpty throws. Passing 0 in the other branch
        // clears the background, so a reused view does not keep the icon.
        if (entity.getDescription().isEmpty()){
            baseViewHolder.getViewOrNull(R.id.ivState).setBackgroundResource(R.mipmap.system_optimizatin);
        } else {
            baseViewHolder.getViewOrNull(R.id.ivState).setBackgroundResource(0);
        }
        // The Boolean has three outcomes: null clears the image, while true and false pick the
        // success and fail images. Unboxing happens only after the null check.
        if (entity.isSuccess() != null) {
            if (entity.isSuccess()) {
                baseViewHolder.setImageResource(R.id.ivState, R.mipmap.system_exception_success);
            } else {
                baseViewHolder.setImageResource(R.id.ivState, R.mipmap.system_exception_fail);
            }
        } else {
            ImageView imageView = (ImageView) baseViewHolder.getView(R.id.ivState);
            imageView.setImageResource(0);
        }
        // The position is read at tap time, so it stays correct after the list changes.
        baseViewHolder.getViewOrNull(R.id.iv).setOnClickListener(v -> getAdapter().expandOrCollapse(baseViewHolder.getAdapterPosition(), true, true, 110));
        //防止缓存
        setArrowSpin(baseViewHolder, baseNode, false);
    }

    @Override
    public void convert(BaseViewHolder helper, BaseNode data, List<?> payloads) {
        for (Object payload : payloads) {
            if (payload instanceof Integer && (int) payload == 110) {
                //增量刷新，使用动画
                setArrowSpin(helper, data, true);
            }
        }
    }

    /**
     * 因为在图片动画过程中，运用payloads进行增量刷新（避免整个item刷新导致的闪烁），所以单独抽出这个方法，否则在增量刷新的情况下不会执行动画效果
     */
    private void setArrowSpin(BaseViewHolder helper, BaseNode data, boolean isAnimate) {
        TitleNode entity = (TitleNode) data;
        ImageView imageView = (ImageView) helper.getView(R.id.iv);
        // The arrow sits at 0 degrees when expanded and 90 when collapsed, and the animated turn
        // lasts 200 ms.
        if (entity.isExpanded()) {
            if (isAnimate) {
                ViewCompat.animate(imageView).setDuration(200)
                        .setInterpolator(new DecelerateInterpolator())
                        .rotation(0f)
                        .start();
            } else {
                imageView.setRotation(0f);
            }
        } else {
            if (isAnimate) {
                ViewCompat.animate(imageView).setDuration(200)
                        .setInterpolator(new DecelerateInterpolator())
                        .rotation(90f)
                        .start();
            } else {
                imageView.setRotation(90f);
            }
        }
    }

}
