/*
 * Typed view holder for the activity_main_new layout, with one public final field per view and a
 * bindable PaySaysViewModel slot. The constructor stores the views. setVm is abstract, and getVm
 * returns mVm, which only a subclass can assign because this class never writes it. The static
 * inflate and bind methods create an instance for this layout through ViewDataBinding, either by
 * inflating it or by attaching to a view already inflated from it.
 */
package com.tallanor.pay.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.tallanor.pay.R;
import com.tallanor.pay.viewmodel.PaySaysViewModel;

/**
 * Abstract because setVm and the rebinding methods required by ViewDataBinding are left to a
 * subclass.
 */
public abstract class ActivityMainNewBinding extends ViewDataBinding {
  @NonNull
  public final TextView bill5inchBalanceText;

  @NonNull
  public final LinearLayout bstandLinearlayout5;

  @NonNull
  public final Button btClearFault;

  @NonNull
  public final TextView btnExit;

  @NonNull
  public final TextView btnSwitchLg;

  @NonNull
  public final TextView coin5inchBalanceText;

  /**
   * The four Guideline fields are ConstraintLayout helpers that are not drawn and only serve as
   * anchors for positioning other views.
   */
  @NonNull
  public final Guideline guideLine;

  @NonNull
  public final Guideline guideLine1;

  @NonNull
  public final Guideline guideLine2;

  @NonNull
  public final Guideline guideLine3;

  @NonNull
  public final ImageView infoAllImage;

  @NonNull
  public final TextView infoAllText;

  @NonNull
  public final TextView mainTitleText;

  @NonNull
  public final ImageView pmWaterStatusImage;

  @NonNull
  public final TextView restartHintText;

  @NonNull
  public final ImageView restartImage;

  @NonNull
  public final TextView restartText;

  @NonNull
  public final Button searchBtn;

  @NonNull
  public final TextView searchCloseView;

  @NonNull
  public final EditText searchEdit;

  @NonNull
  public final ImageView searchImage;

  @NonNull
  public final RecyclerView searchRecyclerView;

  @NonNull
  public final ConstraintLayout searchView;

  @NonNull
  public final LinearLayout searchViewLayout;

  @NonNull
  public final ScrollView searchViewScroll;

  @NonNull
  public final RadioGroup tabTypes;

  /**
   * A ViewPager2, so its pages come from whatever RecyclerView adapter the caller sets on it.
   */
  @NonNull
  public final ViewPager2 vpTayWays;

  @Bindable
  protected PaySaysViewModel mVm;

  /**
   * The view parameters come in the same name order as the fields and are stored as given.
   * _localFieldCount tells ViewDataBinding how many observable fields the subclass tracks.
   */
  protected ActivityMainNewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView bill5inchBalanceText, LinearLayout bstandLinearlayout5, Button btClearFault,
      TextView btnExit, TextView btnSwitchLg, TextView coin5inchBalanceText, Guideline guideLine,
      Guideline guideLine1, Guideline guideLine2, Guideline guideLine3, ImageView infoAllImage,
      TextView infoAllText, TextView mainTitleText, ImageView pmWaterStatusImage,
      TextView restartHintText, ImageView restartImage, TextView restartText, Button searchBtn,
      TextView searchCloseView, EditText searchEdit, ImageView searchImage,
      RecyclerView searchRecyclerView, ConstraintLayout searchView, LinearLayout searchViewLayout,
      ScrollView searchViewScroll, RadioGroup tabTypes, ViewPager2 vpTayWays) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bill5inchBalanceText = bill5inchBalanceText;
    this.bstandLinearlayout5 = bstandLinearlayout5;
    this.btClearFault = btClearFault;
    this.btnExit = btnExit;
    this.btnSwitchLg = btnSwitchLg;
    this.coin5inchBalanceText = coin5inchBalanceText;
    this.guideLine = guideLine;
    this.guideLine1 = guideLine1;
    this.guideLine2 = guideLine2;
    this.guideLine3 = guideLine3;
    this.infoAllImage = infoAllImage;
    this.infoAllText = infoAllText;
    this.mainTitleText = mainTitleText;
    this.pmWaterStatusImage = pmWaterStatusImage;
    this.restartHintText = restartHintText;
    this.restartImage = restartImage;
    this.restartText = restartText;
    this.searchBtn = searchBtn;
    this.searchCloseView = searchCloseView;
    this.searchEdit = searchEdit;
    this.searchImage = searchImage;
    this.searchRecyclerView = searchRecyclerView;
    this.searchView = searchView;
    this.searchViewLayout = searchViewLayout;
    this.searchViewScroll = searchViewScroll;
    this.tabTypes = tabTypes;
    this.vpTayWays = vpTayWays;
  }

  /**
   * How the model is stored and applied to the views is up to the subclass; getVm only reads mVm.
   */
  public abstract void setVm(@Nullable PaySaysViewModel vm);

  /**
   * Returns null until a model has been assigned.
   */
  @Nullable
  public PaySaysViewModel getVm() {
    return mVm;
  }

  /**
   * Default-component form. With attachToRoot true the inflated tree is added to root; otherwise
   * root only supplies layout parameters.
   */
  @NonNull
  public static ActivityMainNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Deprecated variant that passes R.layout.activity_main_new with the caller's component; the
   * non-deprecated forms reach this one or the two-argument form.
   */
  @NonNull
  @Deprecated
  public static ActivityMainNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityMainNewBinding>inflateInternal(inflater, R.layout.activity_main_new, root, attachToRoot, component);
  }

  /**
   * No parent is given, so the root view is neither attached nor given parent layout parameters.
   */
  @NonNull
  public static ActivityMainNewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Same as the four-argument form, with root fixed to null and attachToRoot to false.
   */
  @NonNull
  @Deprecated
  public static ActivityMainNewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityMainNewBinding>inflateInternal(inflater, R.layout.activity_main_new, null, false, component);
  }

  /**
   * Binds an existing view inflated from activity_main_new, using the default component.
   */
  public static ActivityMainNewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMainNewBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id is passed so the binding for that layout is built; the cast to this type holds
    // only if the view came from activity_main_new.
    return (ActivityMainNewBinding)bind(component, view, R.layout.activity_main_new);
  }
}
