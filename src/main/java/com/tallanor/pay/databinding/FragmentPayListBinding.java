/*
 * Abstract binding for fragment_pay_list that exposes the list view and the PayListViewModel
 * variable. Every static inflate and bind overload ends in a ViewDataBinding call with this layout
 * id, which returns the concrete subclass for the inflated or existing view. The overloads without
 * a component pass DataBindingUtil's default component.
 */
package com.tallanor.pay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.tallanor.pay.R;
import com.tallanor.pay.viewmodel.PayListViewModel;

/**
 * Binding for R.layout.fragment_pay_list. rvPayList holds the view with that id.
 */
public abstract class FragmentPayListBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView rvPayList;

  /**
   * Null until setVm runs; the subclass writes it and getVm reads it.
   */
  @Bindable
  protected PayListViewModel mVm;

  protected FragmentPayListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView rvPayList) {
    // The local field count is passed to ViewDataBinding, which sizes its table of observed fields
    // from it.
    super(_bindingComponent, _root, _localFieldCount);
    this.rvPayList = rvPayList;
  }

  public abstract void setVm(@Nullable PayListViewModel vm);

  @Nullable
  public PayListViewModel getVm() {
    return mVm;
  }

  @NonNull
  public static FragmentPayListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component and defers to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPayListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated view is added to root; in both cases the returned
    // binding wraps the layout's own root view.
    return ViewDataBinding.<FragmentPayListBinding>inflateInternal(inflater, R.layout.fragment_pay_list, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPayListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPayListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the view is not attached anywhere and the caller must add
    // binding.getRoot() itself.
    return ViewDataBinding.<FragmentPayListBinding>inflateInternal(inflater, R.layout.fragment_pay_list, null, false, component);
  }

  public static FragmentPayListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPayListBinding bind(@NonNull View view, @Nullable Object component) {
    // For a view that is already inflated, the library looks up or creates the binding for this
    // layout id; the cast narrows its ViewDataBinding result.
    return (FragmentPayListBinding)bind(component, view, R.layout.fragment_pay_list);
  }
}
