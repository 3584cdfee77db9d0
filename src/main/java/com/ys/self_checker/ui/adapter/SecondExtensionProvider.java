/*
 * Binds an ExtensionNode as view type 4 in item_second_extension, with a hint based on the count
 * and a rotating arrow. Both the detail button and the arrow call expandOrCollapse with payload
 * 110. That call returns through the payload overload to animate only the arrow. A full bind sets
 * the arrow angle without animation, so recycled rows match the node's expanded flag.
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
import com.ys.self_checker.R;
import com.ys.self_checker.model.ExtensionNode;

import java.util.List;

public class SecondExtensionProvider extends BaseNodeProvider {
    @Override
    public int getItemViewType() {
        return 4;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_second_extension;
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, BaseNode baseNode) {
        ExtensionNode extensionNode = (ExtensionNode) baseNode;
        // Only a count above zero uses the formatted hint. In that text the character at index 2
        // turns red, and a '(' must come before ')' or setSpan throws IndexOutOfBoundsException.
        if (extensionNode.getExtensionNum() > 0) {
            //设置部分字的颜色
            SpannableString spannableString = new SpannableString(context.getString(R.string.self_check_extension_hint_update, extensionNode.getExtensionNum()));
            // 要改变的文字在整个str中开始和结束的坐标（范围包前不包后）
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color._ff0000)), 2, 3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // 括号的坐标
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color._989898)), spannableString.toString().indexOf("("), spannableString.toString().indexOf(")"), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            baseViewHolder.setText(R.id.tvExtensionHint, spannableString);
        } else {
            baseViewHolder.setText(R.id.tvExtensionHint, context.getString(R.string.self_check_extension_hint_no_update));
        }
        setArrowSpin(baseViewHolder, baseNode, false);
        // Both listeners are reassigned on every bind and read the adapter position at tap time,
        // so a row that has moved still toggles the right node.
        baseViewHolder.getViewOrNull(R.id.btDetail).setOnClickListener(v -> getAdapter().expandOrCollapse(baseViewHolder.getAdapterPosition(), true, true, 110));
        baseViewHolder.getViewOrNull(R.id.iv).setOnClickListener(v -> getAdapter().expandOrCollapse(baseViewHolder.getAdapterPosition(), true, true, 110));
    }

    @Override
    public void convert(BaseViewHolder helper, BaseNode data, List<?> payloads) {
        for (Object payload : payloads) {
            // Only the Integer 110 sent by the two click listeners starts the animation. Any other
            // payload leaves the row unchanged.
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
        ExtensionNode entity = (ExtensionNode) data;
        ImageView imageView = helper.getView(R.id.iv);
        // Expanded means 0 degrees and collapsed means 90. The animated path rotates over 200 ms
        // with deceleration, and the static path sets the angle at once.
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
