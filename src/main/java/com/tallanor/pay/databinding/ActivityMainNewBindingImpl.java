/*
 * Connects the views of activity_main_new to the fields of ActivityMainNewBinding and keeps the
 * dirty-flag bookkeeping of a data binding. The public constructor asks mapBindings for a 28-slot
 * array filled according to sViewsWithIds, and the private one casts each slot to the type the
 * super constructor expects, in that order. setVm and setVariable only store the view model.
 * invalidateAll schedules a pass, and executeBindings then just clears the flags, because no view
 * reads the model.
 */
package com.tallanor.pay.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.tallanor.pay.BR;
import com.tallanor.pay.R;
import com.tallanor.pay.viewmodel.PaySaysViewModel;

/**
 * Concrete binding for activity_main_new. The view model is stored for getVm; the layout binds no
 * expression to it, so executeBindings only clears the dirty flags.
 */
public class ActivityMainNewBindingImpl extends ActivityMainNewBinding  {

    /**
     * Null because this layout includes no other binding layouts.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Slot 0 is the root ConstraintLayout; the 27 ids take slots 1 to 27 in the order of the
     * super constructor's parameters.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();
    static {
        sViewsWithIds.put(R.id.bill5inchBalanceText, 1);
        sViewsWithIds.put(R.id.bstandLinearlayout5, 2);
        sViewsWithIds.put(R.id.btClearFault, 3);
        sViewsWithIds.put(R.id.btnExit, 4);
        sViewsWithIds.put(R.id.btnSwitchLg, 5);
        sViewsWithIds.put(R.id.coin5inchBalanceText, 6);
        sViewsWithIds.put(R.id.guideLine, 7);
        sViewsWithIds.put(R.id.guideLine1, 8);
        sViewsWithIds.put(R.id.guideLine2, 9);
        sViewsWithIds.put(R.id.guideLine3, 10);
        sViewsWithIds.put(R.id.infoAllImage, 11);
        sViewsWithIds.put(R.id.infoAllText, 12);
        sViewsWithIds.put(R.id.mainTitleText, 13);
        sViewsWithIds.put(R.id.pmWaterStatusImage, 14);
        sViewsWithIds.put(R.id.restartHintText, 15);
        sViewsWithIds.put(R.id.restartImage, 16);
        sViewsWithIds.put(R.id.restartText, 17);
        sViewsWithIds.put(R.id.searchBtn, 18);
        sViewsWithIds.put(R.id.searchCloseView, 19);
        sViewsWithIds.put(R.id.searchEdit, 20);
        sViewsWithIds.put(R.id.searchImage, 21);
        sViewsWithIds.put(R.id.searchRecyclerView, 22);
        sViewsWithIds.put(R.id.searchView, 23);
        sViewsWithIds.put(R.id.searchViewLayout, 24);
        sViewsWithIds.put(R.id.searchViewScroll, 25);
        sViewsWithIds.put(R.id.tabTypes, 26);
        sViewsWithIds.put(R.id.vpTayWays, 27);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public ActivityMainNewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 28 is the root plus the 27 ids; the count must be at least the highest slot in
        // sViewsWithIds plus one, or mapBindings has no room for that view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 28, sIncludes, sViewsWithIds));
    }
    private ActivityMainNewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields means nothing observable is watched, which matches onFieldChange
        // returning false. The slot index of each cast must match the number given to its id in
        // sViewsWithIds, or a view of the wrong type causes a ClassCastException.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            , (android.widget.Button) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (androidx.constraintlayout.widget.Guideline) bindings[7]
            , (androidx.constraintlayout.widget.Guideline) bindings[8]
            , (androidx.constraintlayout.widget.Guideline) bindings[9]
            , (androidx.constraintlayout.widget.Guideline) bindings[10]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.widget.ImageView) bindings[14]
            , (android.widget.TextView) bindings[15]
            , (android.widget.ImageView) bindings[16]
            , (android.widget.TextView) bindings[17]
            , (android.widget.Button) bindings[18]
            , (android.widget.TextView) bindings[19]
            , (android.widget.EditText) bindings[20]
            , (android.widget.ImageView) bindings[21]
            , (androidx.recyclerview.widget.RecyclerView) bindings[22]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[23]
            , (android.widget.LinearLayout) bindings[24]
            , (android.widget.ScrollView) bindings[25]
            , (android.widget.RadioGroup) bindings[26]
            , (androidx.viewpager2.widget.ViewPager2) bindings[27]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the layout tag on the root; setRootTag then attaches this binding to the root
        // view so it can be found from the view later.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the full-rebind flag and schedules the first executeBindings.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs: only bit 1, the full-rebind flag, is left set.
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
        // Only the vm variable is accepted; for any other id the method returns false so the
        // caller knows nothing was stored.
        if (BR.vm == variableId) {
            setVm((PaySaysViewModel) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setVm(@Nullable PaySaysViewModel Vm) {
        // Sets no dirty flag and requests no rebind, so storing a model never schedules
        // executeBindings; no expression reads it anyway.
        this.mVm = Vm;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables are registered, so there is never a change to react to.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Once the flags are cleared, hasPendingBindings returns false until the next
            // invalidateAll.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): vm
        flag 1 (0x2L): null
    flag mapping end*/
}
