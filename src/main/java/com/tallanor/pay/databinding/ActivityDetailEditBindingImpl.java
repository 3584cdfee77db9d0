/*
 * Concrete binding for activity_detail_edit that finds every view once and hands them to
 * ActivityDetailEditBinding. sViewsWithIds gives each view id a slot from 1 to 26. mapBindings
 * walks the root and fills a 27-slot array whose slot 0 is the root itself, and the private
 * constructor casts each slot to the parent's parameter type. With no variables or expressions,
 * binding work reduces to a dirty flag: invalidateAll sets it and requests a rebind, and
 * executeBindings only clears it.
 */
package com.tallanor.pay.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.tallanor.pay.R;

public class ActivityDetailEditBindingImpl extends ActivityDetailEditBinding  {

    /**
     * No included layouts, so mapBindings has none to resolve.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        // Slot numbers must match the indexes read in the private constructor. For example,
        // R.id.etBz goes in slot 23, which is cast to EditText and passed as etBz.
        sViewsWithIds.put(R.id.vTitleBack, 1);
        sViewsWithIds.put(R.id.tvBack, 2);
        sViewsWithIds.put(R.id.tvTitle, 3);
        sViewsWithIds.put(R.id.vNameBack, 4);
        sViewsWithIds.put(R.id.ivIcon, 5);
        sViewsWithIds.put(R.id.tvName, 6);
        sViewsWithIds.put(R.id.vStatusBack, 7);
        sViewsWithIds.put(R.id.ivStatus, 8);
        sViewsWithIds.put(R.id.tvStatus, 9);
        sViewsWithIds.put(R.id.vAreaBack, 10);
        sViewsWithIds.put(R.id.ivAreas, 11);
        sViewsWithIds.put(R.id.tvAreas, 12);
        sViewsWithIds.put(R.id.tvSetting, 13);
        sViewsWithIds.put(R.id.rlSetting, 14);
        sViewsWithIds.put(R.id.flSetting, 15);
        sViewsWithIds.put(R.id.tvHost, 16);
        sViewsWithIds.put(R.id.etHost, 17);
        sViewsWithIds.put(R.id.tvChannid, 18);
        sViewsWithIds.put(R.id.etChannid, 19);
        sViewsWithIds.put(R.id.tvSecret, 20);
        sViewsWithIds.put(R.id.etSecret, 21);
        sViewsWithIds.put(R.id.tvBz, 22);
        sViewsWithIds.put(R.id.etBz, 23);
        sViewsWithIds.put(R.id.vBottomBack, 24);
        sViewsWithIds.put(R.id.tvTest, 25);
        sViewsWithIds.put(R.id.tvSave, 26);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityDetailEditBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 27 is the array size: the 26 slots listed above plus slot 0 for the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 27, sIncludes, sViewsWithIds));
    }
    private ActivityDetailEditBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.EditText) bindings[23]
            , (android.widget.EditText) bindings[19]
            , (android.widget.EditText) bindings[17]
            , (android.widget.EditText) bindings[21]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[8]
            , (androidx.recyclerview.widget.RecyclerView) bindings[14]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[26]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[3]
            , (android.view.View) bindings[10]
            , (android.view.View) bindings[24]
            , (android.view.View) bindings[4]
            , (android.view.View) bindings[7]
            , (android.view.View) bindings[1]
            );
        // The root ConstraintLayout gets its own field because it is not one of the parent's view
        // fields.
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the tag that mapBindings used on the root; setRootTag then stores this binding on
        // the root so DataBindingUtil.getBinding can find it from the view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Marks the binding dirty so hasPendingBindings reports work and a rebind is scheduled.
        invalidateAll();
    }

    /**
     * Under the binding's lock, replaces whatever flags were set, including the all-ones starting
     * value, with the single bit 0x1, then schedules executeBindings.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * True from invalidateAll until the next executeBindings, since nothing else changes the flag.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts any id and value and returns true without storing anything.
     */
    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    /**
     * With no observed fields, a change never requests a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * Only resets the dirty flag under the same lock; there are no expressions to evaluate, so no
     * view is touched.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): null
    flag mapping end*/
}
