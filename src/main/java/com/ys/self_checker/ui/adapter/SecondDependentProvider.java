/*
 * Binds a DependentNode to an expandable row of view type 5, showing partly coloured state text
 * and an arrow that reflects whether the node is expanded. Tapping the arrow asks the adapter to
 * expand or collapse the node with payload 110. The payload overload of convert then turns the
 * arrow without rebinding the text. A full bind sets the angle directly, so reused views start at
 * the right orientation.
 */
package com.ys.self_checker.ui.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;

import com.ys.self_checker.BaseAdapter.base.entity.node.BaseNode;
import com.ys.self_checker.BaseAdapter.base.provider.BaseNodeProvider;
import com.ys.self_checker.BaseAdapter.base.viewholder.BaseViewHolder;
import com.ys.self_checker.LogUtil;
import com.ys.self_checker.R;
import com.ys.self_checker.model.DependentNode;

import java.util.List;

/**
 * 依赖二级布局
 */
public class SecondDependentProvider extends BaseNodeProvider {

    @Override
    public int getItemViewType() {
        return 5;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_second_dependent;
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, BaseNode baseNode) {
        DependentNode essentialNode = (DependentNode) baseNode;
        SpannableString spannableString = new SpannableString(essentialNode.getState());
        // The state text must have at least six characters and a '(' before ')', or setSpan throws
        // IndexOutOfBoundsException. The character at index 5 turns red, and the grey span runs
        // from '(' up to, but not including, ')'.
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color._ff0000)), 5, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color._989898)), spannableString.toString().indexOf("("), spannableString.toString().indexOf(")"), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        baseViewHolder.setText(R.id.tvState, spannableString);
        setArrowSpin(baseViewHolder, baseNode, false);
        // The position is read when the tap happens, so it stays correct after rows above it
        // change. The listener is replaced on every bind.
        baseViewHolder.getViewOrNull(R.id.iv).setOnClickListener(v -> {
            LogUtil.debug("点击位置是:" + baseViewHolder.getAdapterPosition());
            getAdapter().expandOrCollapse(baseViewHolder.getAdapterPosition(), true, true, 110);
        });
    }

    @Override
    public void convert(BaseViewHolder helper, BaseNode data, List<?> payloads) {
        // Payloads other than the Integer 110 are ignored.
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
        DependentNode entity = (DependentNode) data;
        ImageView imageView = (ImageView) helper.getView(R.id.iv);
        // An expanded node points the arrow at 0 degrees and a collapsed one at 90. The animated
        // path takes 200 ms and slows toward the end.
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
