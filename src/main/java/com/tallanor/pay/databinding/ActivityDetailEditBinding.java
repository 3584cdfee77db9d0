/*
 * Typed view holder for the activity_detail_edit layout. Each public final field points to one
 * view of that layout and is set once in the constructor. The static inflate and bind methods
 * create or attach an instance for that layout through ViewDataBinding.
 * ActivityDetailEditBindingImpl, below, is a concrete subclass that looks the views up and passes
 * them in.
 */
package com.tallanor.pay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.tallanor.pay.R;

/**
 * Abstract because the constructor arguments and the rebinding methods required by ViewDataBinding
 * come from a subclass such as ActivityDetailEditBindingImpl.
 */
public abstract class ActivityDetailEditBinding extends ViewDataBinding {
  /**
   * The four EditText fields etHost, etChannid, etSecret and etBz are the layout's only editable
   * inputs, and each has a TextView with the matching name.
   */
  @NonNull
  public final EditText etBz;

  @NonNull
  public final EditText etChannid;

  @NonNull
  public final EditText etHost;

  @NonNull
  public final EditText etSecret;

  @NonNull
  public final LinearLayout flSetting;

  @NonNull
  public final ImageView ivAreas;

  @NonNull
  public final ImageView ivIcon;

  @NonNull
  public final ImageView ivStatus;

  @NonNull
  public final RecyclerView rlSetting;

  @NonNull
  public final TextView tvAreas;

  @NonNull
  public final TextView tvBack;

  @NonNull
  public final TextView tvBz;

  @NonNull
  public final TextView tvChannid;

  @NonNull
  public final TextView tvHost;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvSave;

  @NonNull
  public final TextView tvSecret;

  @NonNull
  public final TextView tvSetting;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvTest;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View vAreaBack;

  @NonNull
  public final View vBottomBack;

  @NonNull
  public final View vNameBack;

  @NonNull
  public final View vStatusBack;

  @NonNull
  public final View vTitleBack;

  /**
   * _localFieldCount is the number of observable fields the subclass tracks; the Impl passes 0.
   * The view parameters follow the fields' alphabetical name order and are stored as given.
   */
  protected ActivityDetailEditBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText etBz, EditText etChannid, EditText etHost, EditText etSecret,
      LinearLayout flSetting, ImageView ivAreas, ImageView ivIcon, ImageView ivStatus,
      RecyclerView rlSetting, TextView tvAreas, TextView tvBack, TextView tvBz, TextView tvChannid,
      TextView tvHost, TextView tvName, TextView tvSave, TextView tvSecret, TextView tvSetting,
      TextView tvStatus, TextView tvTest, TextView tvTitle, View vAreaBack, View vBottomBack,
      View vNameBack, View vStatusBack, View vTitleBack) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etBz = etBz;
    this.etChannid = etChannid;
    this.etHost = etHost;
    this.etSecret = etSecret;
    this.flSetting = flSetting;
    this.ivAreas = ivAreas;
    this.ivIcon = ivIcon;
    this.ivStatus = ivStatus;
    this.rlSetting = rlSetting;
    this.tvAreas = tvAreas;
    this.tvBack = tvBack;
    this.tvBz = tvBz;
    this.tvChannid = tvChannid;
    this.tvHost = tvHost;
    this.tvName = tvName;
    this.tvSave = tvSave;
    this.tvSecret = tvSecret;
    this.tvSetting = tvSetting;
    this.tvStatus = tvStatus;
    this.tvTest = tvTest;
    this.tvTitle = tvTitle;
    this.vAreaBack = vAreaBack;
    this.vBottomBack = vBottomBack;
    this.vNameBack = vNameBack;
    this.vStatusBack = vStatusBack;
    this.vTitleBack = vTitleBack;
  }

  /**
   * Uses the default binding component. With attachToRoot true the inflated view is added to root;
   * otherwise root only supplies layout parameters.
   */
  @NonNull
  public static ActivityDetailEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Deprecated variant that takes an explicit component and passes R.layout.activity_detail_edit,
   * so the inflated tree is bound as this type.
   */
  @NonNull
  @Deprecated
  public static ActivityDetailEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityDetailEditBinding>inflateInternal(inflater, R.layout.activity_detail_edit, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the root view is neither attached nor given parent layout
   * parameters.
   */
  @NonNull
  public static ActivityDetailEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityDetailEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the four-argument form, with root fixed to null and attachToRoot to false.
    return ViewDataBinding.<ActivityDetailEditBinding>inflateInternal(inflater, R.layout.activity_detail_edit, null, false, component);
  }

  /**
   * For a view already inflated from activity_detail_edit; binds it with the default component.
   */
  public static ActivityDetailEditBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityDetailEditBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id is passed so the binding for that layout is built; the cast holds only if the
    // view came from activity_detail_edit.
    return (ActivityDetailEditBinding)bind(component, view, R.layout.activity_detail_edit);
  }
}
