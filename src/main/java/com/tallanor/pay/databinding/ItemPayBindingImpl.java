/*
 * Concrete binding for item_pay that shows the bound PayBean's name in the view tagged
 * "binding_1". setItem stores the bean, sets dirty bit 0 and requests a rebind. executeBindings
 * takes the flags under the lock and, if the item changed or a full rebind is pending, writes
 * item.name, or null when there is no item, into that text view. The other row views are only
 * connected here, not written.
 */
package com.tallanor.pay.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.tallanor.cpt_base.bean.TcnPay;
import com.tallanor.pay.BR;
import com.tallanor.pay.R;

/**
 * Concrete binding for item_pay. The name view carries the tag "binding_1" and shows item.name;
 * the other views are set by the list adapter.
 */
public class ItemPayBindingImpl extends ItemPayBinding  {

    /**
     * Null because this layout includes no other binding layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot 0 is the root, slot 1 the tagged name view, 2 to 6 the views with ids.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Slot 1 is not listed here: the name view has no id and is found by its "binding_1" tag
        // instead.
        sViewsWithIds.put(R.id.vBack, 2);
        sViewsWithIds.put(R.id.ivIcon, 3);
        sViewsWithIds.put(R.id.tvSetting, 4);
        sViewsWithIds.put(R.id.ivState, 5);
        sViewsWithIds.put(R.id.tvStatus, 6);
    }
    // views
    @NonNull
    private final android.widget.FrameLayout mboundView0;
    @NonNull
    private final android.widget.TextView mboundView1;

    public ItemPayBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Seven slots: the root, the tagged view and the five views with ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }
    private ItemPayBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are not in parameter order: ivIcon comes from 3, ivState from 5, tvSetting from 4,
        // tvStatus from 6 and vBack from 2, as set in sViewsWithIds.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.view.View) bindings[2]
            );
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (android.widget.TextView) bindings[1];
        // Clears the "binding_1" tag once the view is held in a field.
        this.mboundView1.setTag(null);
        setRootTag(root);
        // Bit 1 forces the first pass to write the name even before any item is set.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Leaves only bit 1 set, which the 0x3 mask in executeBindings treats as a change.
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
        // Only item is accepted; any other id returns false.
        if (BR.item == variableId) {
            setItem((TcnPay.PayBean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setItem(@Nullable TcnPay.PayBean Item) {
        // Stored before the flag is set, so a pass triggered by this call sees the new bean.
        this.mItem = Item;
        synchronized(this) {
            // Bit 0 marks the item as changed; OR keeps a pending full rebind.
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
            // The flags are copied and cleared inside the lock; a setItem that arrives during the
            // pass sets bits for the next pass instead of being lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        TcnPay.PayBean item = mItem;
        String itemName = null;

        // The 0x3 mask matches either an item change or a full rebind; after setItem the flags are
        // 0x1, and 0x1 & 0x3 is non-zero. With a null item, itemName stays null and setText(null)
        // empties the view.
        if ((dirtyFlags & 0x3L) != 0) {
                if (item != null) {
                    itemName = item.name;
                }
                this.mboundView1.setText(itemName);
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): item
        flag 1 (0x2L): null
    flag mapping end*/
}
