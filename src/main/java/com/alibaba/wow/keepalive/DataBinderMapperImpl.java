/*
 * Maps data-binding layout ids and tags to binding objects for this module. Its lookup tables are
 * empty, so every layout lookup here yields null or 0, and real bindings come from the mappers
 * returned by collectDependencies. Both getDataBinder overloads check tagRequiredLayouts first.
 * getLayoutId reads InnerLayoutIdLookup and convertBrIdToString reads InnerBrLookup, and each
 * holder class is initialised only on first use.
 */
package com.alibaba.wow.keepalive;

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
  /**
   * Layout ids that need a tagged root view. It is built empty, so get() returns the default 0 for
   * every id and neither tag check below ever throws.
   */
  private static final SparseIntArray tagRequiredLayouts;

  static  {
    int size = 0;
    tagRequiredLayouts = new SparseIntArray(size);
  }

  public DataBinderMapperImpl() {
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view,
      int layoutId) {
    if(tagRequiredLayouts.get(layoutId) > 0) {
      Object tag = view.getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return (null);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views,
      int layoutId) {
    // A null or empty view array yields no binding instead of failing on views[0].
    if(views == null || views.length == 0) {
      return (null);
    }
    if(tagRequiredLayouts.get(layoutId) > 0) {
      Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return (null);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 3 matches the three mappers added, so layouts owned by those libraries resolve
    // through them instead of here.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.alibaba.wow.baselibrary.DataBinderMapperImpl());
    result.add(new com.alibaba.wow.commonui.DataBinderMapperImpl());
    return result;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // Returns null for any id other than 0, because brNames holds only the 0 entry.
    String localizedName = InnerBrLookup.brNames.get(localId);
    return localizedName;
  }

  @Override
  public int getLayoutId(String tag) {
    // 0 means no layout is known. A null tag returns before the map lookup, and because layoutIds
    // is empty every other tag also ends at 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.layoutIds.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> layoutIds = new HashMap<String, Integer>(0);
  }

  private static class InnerBrLookup {
    static final SparseArray<String> brNames = new SparseArray<String>(1);
    static {
          // Id 0 is the data-binding catch-all name used when all bindable properties change.
          brNames.put(0, "_all");
    }
  }
}
