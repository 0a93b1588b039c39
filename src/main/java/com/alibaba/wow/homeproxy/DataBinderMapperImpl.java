/*
 * Data-binding mapper for this module that binds no layouts itself: both getDataBinder overloads
 * return null after a tag check, and lookups run against tables holding only the "_all" BR entry
 * and no layout tags. Real binding comes from the three mappers listed in collectDependencies,
 * which the data-binding runtime consults alongside this one.
 */
package com.alibaba.wow.homeproxy;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final SparseIntArray TAG_REQUIRED_LAYOUTS = new SparseIntArray(0);

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view,
      int layoutId) {
    // SparseIntArray.get returns 0 for an absent key, so the tag check fires only for layout ids
    // registered with a positive value.
    if (TAG_REQUIRED_LAYOUTS.get(layoutId) > 0 && view.getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    // Null signals that this mapper has no binding for the layout.
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // Empty or null arrays return null before views[0] is read, which would otherwise throw.
    if(views == null || views.length == 0) return null;
    if(TAG_REQUIRED_LAYOUTS.get(layoutId)>0 && views[0].getTag() == null) {
      throw new RuntimeException("view must have a tag");
    }
    return null;
  }


  @Override
  public List<DataBinderMapper> collectDependencies(
      ) {
    // Order of the dependency mappers is the order they are added below.
    final ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.alibaba.wow.baselibrary.DataBinderMapperImpl());
    result.add(new com.alibaba.wow.commonui.DataBinderMapperImpl());
    return result;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Only id 0 is mapped, to "_all"; SparseArray.get returns null for any other id.
    return InnerBrLookup.BR_NAMES.get(localId);
  }

  @Override
  public int getLayoutId(String tag) {
    // Null and unknown tags both map to 0, which callers treat as no layout.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.LAYOUT_IDS.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  private static class InnerBrLookup {
    static final SparseArray<String> BR_NAMES = new SparseArray<>(1);
    static {
      BR_NAMES.put(0, "_all");
    }
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> LAYOUT_IDS = new HashMap<String, Integer>(0);
  }
}
