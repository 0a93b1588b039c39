/*
 * Maps layout ids and tags to binding objects for this module and names the other mappers to
 * consult. Its tag and layout tables are empty, so every getDataBinder call here returns null and
 * every getLayoutId call returns 0. Only collectDependencies hands out real mappers: one from each
 * of three other libraries. Only BR id 0 has a name.
 */
package com.alibaba.wow.notification;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * DataBinding 映射实现（自动生成）
 */
public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * This table is empty and nothing adds to it, so get returns its default of 0 for every layout
   * id, and the tag checks below are never entered.
   */
  private static final SparseIntArray tagRequiredLayouts = new SparseIntArray(0);

  /**
   * Because the table is empty, this returns null without throwing, for any layout id.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view,
      int layoutId) {
      // check if layoutId is valid
      int localizedLayoutId = tagRequiredLayouts.get(layoutId);
      if(localizedLayoutId > 0) {
        final Object tag = view.getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
      }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views,
      int layoutId) {
    // A null or empty array returns null before views[0] is read, so there is no index error.
    if(views == null || views.length == 0) {
      return null;
    }
      // check if layoutId is valid
      int localizedLayoutId = tagRequiredLayouts.get(layoutId);
      if(localizedLayoutId > 0) {
        final Object tag = views[0].getTag();
        if(tag == null) {
          throw new RuntimeException("view must have a tag");
        }
      }
    return null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    // The capacity of 3 matches the three mappers added below.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    result.add(new com.alibaba.wow.baselibrary.DataBinderMapperImpl());
    result.add(new com.alibaba.wow.commonui.DataBinderMapperImpl());
    return result;
  }

  @Override
  public String convertBrIdToString(int id) {
    // Only id 0 is registered, so SparseArray.get returns null for every other id.
    return InnerBrLookup.brNames.get(id);
  }

  @Override
  public int getLayoutId(String tag) {
    // A null tag and an unknown tag both give 0, and since layoutIdMap is empty, every tag gives
    // 0.
    if (tag == null) {
      return 0;
    }
    Integer tmpVal = InnerLayoutIdLookup.layoutIdMap.get(tag);
    if (tmpVal == null) {
      return 0;
    }
    return tmpVal.intValue();
  }

  private static class InnerLayoutIdLookup {
    static final HashMap<String, Integer> layoutIdMap = new HashMap<String, Integer>(0);
  }

  private static class InnerBrLookup {
    static final SparseArray<String> brNames = new SparseArray<String>(1);

    static {
      brNames.put(0, "_all");
    }
  }
}
