/*
 * Maps this module's layout resource ids to their generated binding classes for the data binding
 * runtime. A layout id is first translated through INTERNAL_LAYOUT_ID_LOOKUP to a small local
 * constant. The root view's tag is then checked against the expected tag string before the
 * matching binding is built. getLayoutId goes the other way, from tag string to layout id, and
 * convertBrIdToString turns BR variable ids into names. collectDependencies lists the base
 * adapters mapper as a dependency.
 */
package com.tallanor.pay;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.tallanor.pay.databinding.ActivityDetailEditBindingImpl;
import com.tallanor.pay.databinding.ActivityMainNewBindingImpl;
import com.tallanor.pay.databinding.FragmentPayListBindingImpl;
import com.tallanor.pay.databinding.ItemPayBindingImpl;
import com.tallanor.pay.databinding.ItemPayParamEditBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 means the
   * layout is not handled here.
   */
  private static final int LAYOUT_ACTIVITYDETAILEDIT = 1;

  private static final int LAYOUT_ACTIVITYMAINNEW = 2;

  private static final int LAYOUT_FRAGMENTPAYLIST = 3;

  private static final int LAYOUT_ITEMPAY = 4;

  private static final int LAYOUT_ITEMPAYPARAMEDIT = 5;

  /**
   * The capacity of 5 matches the five layouts registered below.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(5);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_detail_edit, LAYOUT_ACTIVITYDETAILEDIT);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main_new, LAYOUT_ACTIVITYMAINNEW);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_pay_list, LAYOUT_FRAGMENTPAYLIST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_pay, LAYOUT_ITEMPAY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_pay_param_edit, LAYOUT_ITEMPAYPARAMEDIT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, R.layout.item_pay gives 4, while a layout from elsewhere gives 0 and falls
    // through to null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // Each handled layout must have a tagged root; null is rejected before any tag comparison.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYDETAILEDIT: {
          // The tag must match exactly; a known layout with any other tag throws instead of
          // returning null.
          if ("layout/activity_detail_edit_0".equals(tag)) {
            return new ActivityDetailEditBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_detail_edit is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYMAINNEW: {
          if ("layout/activity_main_new_0".equals(tag)) {
            return new ActivityMainNewBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_main_new is invalid. Received: " + tag);
        }
        case  LAYOUT_FRAGMENTPAYLIST: {
          if ("layout/fragment_pay_list_0".equals(tag)) {
            return new FragmentPayListBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for fragment_pay_list is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPAY: {
          if ("layout/item_pay_0".equals(tag)) {
            return new ItemPayBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_pay is invalid. Received: " + tag);
        }
        case  LAYOUT_ITEMPAYPARAMEDIT: {
          if ("layout/item_pay_param_edit_0".equals(tag)) {
            return new ItemPayParamEditBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for item_pay_param_edit is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // Multi-root variant: the switch has no cases, so a known layout with a tagged first view
    // yields null and an untagged one throws.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Null or unknown tags both give 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.sKeys.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Ids outside 0 to 2 give null.
    String tmpVal = InnerBrLookup.sKeys.get(localId);
    return tmpVal;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class InnerBrLookup {
    /**
     * Entries must stay in step with the constants in BR.
     */
    static final SparseArray<String> sKeys = new SparseArray<String>(3);

    static {
      sKeys.put(0, "_all");
      sKeys.put(1, "item");
      sKeys.put(2, "vm");
    }
  }

  private static class InnerLayoutIdLookup {
    /**
     * The reverse of the tag strings checked in getDataBinder.
     */
    static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(5);

    static {
      sKeys.put("layout/activity_detail_edit_0", com.tallanor.pay.R.layout.activity_detail_edit);
      sKeys.put("layout/activity_main_new_0", com.tallanor.pay.R.layout.activity_main_new);
      sKeys.put("layout/fragment_pay_list_0", com.tallanor.pay.R.layout.fragment_pay_list);
      sKeys.put("layout/item_pay_0", com.tallanor.pay.R.layout.item_pay);
      sKeys.put("layout/item_pay_param_edit_0", com.tallanor.pay.R.layout.item_pay_param_edit);
    }
  }
}
