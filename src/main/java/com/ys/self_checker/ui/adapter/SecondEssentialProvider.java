/*
 * Binds an EssentialNode as view type 7 in the item_second_extension layout that
 * SecondExtensionProvider also uses. It shows a formatted hint with the count when essentialNum is
 * above zero, and a fixed no-update hint otherwise. The detail button and arrow are hidden on
 * every bind, so the row offers no expand control, and its payload overload does nothing.
 */
package com.ys.self_checker.ui.adapter;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.ys.self_checker.BaseAdapter.base.entity.node.BaseNode;
import com.ys.self_checker.BaseAdapter.base.provider.BaseNodeProvider;
import com.ys.self_checker.BaseAdapter.base.viewholder.BaseViewHolder;
import com.ys.self_checker.R;
import com.ys.self_checker.model.EssentialNode;

import java.util.List;

public class SecondEssentialProvider extends BaseNodeProvider {
    @Override
    public int getItemViewType() {
        return 7;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_second_extension;
    }

    @Override
    public void convert(BaseViewHolder baseViewHolder, BaseNode baseNode) {
        EssentialNode essentialNode = (EssentialNode) baseNode;
        // Zero or a negative count falls to the no-update text. In the formatted text the
        // character at index 5 turns red, and the text needs at least six characters and a '('
        // before ')', or setSpan throws.
        if (essentialNode.getEssentialNum() > 0) {
            //设置部分字的颜色
            SpannableString spannableString = new SpannableString(context.getString(R.string.self_check_system_optimization_hint_update, essentialNode.getEssentialNum()));
            // 要改变的文字在整个str中开始和结束的坐标（范围包前不包后）
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color._ff0000)), 5, 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // 括号的坐标
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color._989898)), spannableString.toString().indexOf("("), spannableString.toString().indexOf(")"), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            baseViewHolder.setText(R.id.tvExtensionHint, spannableString);
        } else {
            baseViewHolder.setText(R.id.tvExtensionHint, context.getString(R.string.self_check_system_optimization_hint_no_update));
        }
        baseViewHolder.setVisible(R.id.btDetail, false);
        baseViewHolder.setVisible(R.id.iv, false);
    }

    @Override
    public void convert(BaseViewHolder helper, BaseNode data, List<?> payloads) {
    }
}
