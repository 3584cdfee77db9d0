/*
 * Abstract binding for one item_pay_param_edit row. It exposes the value EditText and the currency
 * Spinner and holds the PayParam variable that the concrete subclass shows and writes back into.
 * Each inflate and bind overload ends in a ViewDataBinding call with R.layout.item_pay_param_edit.
 * Those without a component use DataBindingUtil's default component.
 */
package com.tallanor.pay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.tallanor.cpt_base.bean.TcnPay;
import com.tallanor.pay.R;

/**
 * Binding for R.layout.item_pay_param_edit, one parameter row of the pay settings. The label shows
 * item.getShowName(); etValue is bound both ways to item.value.
 */
public abstract class ItemPayParamEditBinding extends ViewDataBinding {
  @NonNull
  public final EditText etValue;

  @NonNull
  public final Spinner spCurrency;

  /**
   * Null until setItem runs; the subclass's text watcher writes the edited text into whichever
   * param this field holds at that moment.
   */
  @Bindable
  protected TcnPay.ParmaList.PayParam mItem;

  /**
   * The subclass passes etValue and spCurrency from slots 2 and 3 of its mapped array.
   */
  protected ItemPayParamEditBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText etValue, Spinner spCurrency) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etValue = etValue;
    this.spCurrency = spCurrency;
  }

  /**
   * The subclass also marks the item flag and requests a rebind, so the label, value and
   * visibilities follow the new param.
   */
  public abstract void setItem(@Nullable TcnPay.ParmaList.PayParam item);

  @Nullable
  public TcnPay.ParmaList.PayParam getItem() {
    return mItem;
  }

  @NonNull
  public static ItemPayParamEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component and defers to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemPayParamEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false the caller, for example a list adapter, attaches the row itself.
    return ViewDataBinding.<ItemPayParamEditBinding>inflateInternal(inflater, R.layout.item_pay_param_edit, root, attachToRoot, component);
  }

  @NonNull
  public static ItemPayParamEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemPayParamEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent; the caller must add the root view.
    return ViewDataBinding.<ItemPayParamEditBinding>inflateInternal(inflater, R.layout.item_pay_param_edit, null, false, component);
  }

  public static ItemPayParamEditBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemPayParamEditBinding bind(@NonNull View view, @Nullable Object component) {
    // Finds or creates the binding for an already inflated row; the cast narrows the
    // ViewDataBinding result.
    return (ItemPayParamEditBinding)bind(component, view, R.layout.item_pay_param_edit);
  }
}
