/*
 * Abstract binding for one item_pay row: it holds the icon, state, setting, status and background
 * views, plus the PayBean variable whose name the concrete subclass shows. Each inflate and bind
 * overload resolves to a ViewDataBinding call with R.layout.item_pay. Those without a component
 * use DataBindingUtil's default component, and the deprecated ones take it explicitly.
 */
package com.tallanor.pay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tallanor.cpt_base.bean.TcnPay;
import com.tallanor.pay.R;

/**
 * Binding for R.layout.item_pay, one row of the pay list. The row's name is bound from item.name.
 */
public abstract class ItemPayBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ImageView ivState;

  @NonNull
  public final TextView tvSetting;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final View vBack;

  /**
   * Null until setItem runs; executeBindings in the subclass reads item.name from it.
   */
  @Bindable
  protected TcnPay.PayBean mItem;

  /**
   * The views arrive in this parameter order from the subclass, which takes each one from its own
   * slot in the mapped array.
   */
  protected ItemPayBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivIcon, ImageView ivState, TextView tvSetting, TextView tvStatus, View vBack) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivIcon = ivIcon;
    this.ivState = ivState;
    this.tvSetting = tvSetting;
    this.tvStatus = tvStatus;
    this.vBack = vBack;
  }

  /**
   * The subclass also marks the item flag and requests a rebind, so the name view follows the new
   * bean.
   */
  public abstract void setItem(@Nullable TcnPay.PayBean item);

  @Nullable
  public TcnPay.PayBean getItem() {
    return mItem;
  }

  @NonNull
  public static ItemPayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component and defers to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemPayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Typical call from a list adapter: pass the parent with attachToRoot false and let the
    // adapter attach the row.
    return ViewDataBinding.<ItemPayBinding>inflateInternal(inflater, R.layout.item_pay, root, attachToRoot, component);
  }

  @NonNull
  public static ItemPayBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses the default component and defers to the two-argument overload.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemPayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent, so the row is neither attached nor laid out against a parent until the caller
    // adds it.
    return ViewDataBinding.<ItemPayBinding>inflateInternal(inflater, R.layout.item_pay, null, false, component);
  }

  public static ItemPayBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemPayBinding bind(@NonNull View view, @Nullable Object component) {
    // Finds or creates the binding for a row that is already inflated; the cast narrows the
    // ViewDataBinding result.
    return (ItemPayBinding)bind(component, view, R.layout.item_pay);
  }
}
