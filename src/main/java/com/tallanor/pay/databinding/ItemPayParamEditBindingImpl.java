package com.tallanor.pay.databinding;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.tallanor.cpt_base.bean.TcnPay;
import com.tallanor.pay.BR;
import com.tallanor.pay.R;

/**
 * Concrete binding for item_pay_param_edit. The label (tag "binding_1") shows item.getShowName();
 * etValue shows item.value and writes each edit back into the item bound at that moment; the
 * visibilities of etValue and spCurrency follow the param's type.
 */
public class ItemPayParamEditBindingImpl extends ItemPayParamEditBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot 0 is the root, slot 1 the tagged label, 2 and 3 the views with ids.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.etValue, 2);
        sViewsWithIds.put(R.id.spCurrency, 3);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;

    /**
     * Inverse binding of etValue: the edited text goes into item.value.
     */
    private final TextWatcher etValueandroidTextAttrChanged = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            TcnPay.ParmaList.PayParam item = mItem;
            if (item != null) {
                item.value = etValue.getText().toString();
            }
        }
    };

    public ItemPayParamEditBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }
    private ItemPayParamEditBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.EditText) bindings[2]
            , (android.widget.Spinner) bindings[3]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        if (BR.item == variableId) {
            setItem((TcnPay.ParmaList.PayParam) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable TcnPay.ParmaList.PayParam Item) {
        this.mItem = Item;
        synchronized(this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        TcnPay.ParmaList.PayParam item = mItem;
        String itemShowName = null;
        String itemValue = null;
        int itemTextVility = View.GONE;
        int itemCurrencyVility = View.GONE;

        if ((dirtyFlags & 0x3L) != 0) {
                if (item != null) {
                    itemShowName = item.getShowName();
                    itemValue = item.value;
                    itemTextVility = item.getTextVility();
                    itemCurrencyVility = item.getCurrencyVility();
                }
                this.mboundView1.setText(itemShowName);
                // As the text adapter does: an unchanged text, or null over an empty field, is
                // not set again, so the inverse binding does not write it back.
                CharSequence oldText = this.etValue.getText();
                if (!(itemValue == null ? oldText.length() == 0 : itemValue.contentEquals(oldText))) {
                    this.etValue.setText(itemValue);
                }
                this.etValue.setVisibility(itemTextVility);
                this.spCurrency.setVisibility(itemCurrencyVility);
        }
        if ((dirtyFlags & 0x2L) != 0) {
                this.etValue.addTextChangedListener(etValueandroidTextAttrChanged);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): null
    flag mapping end*/
}
