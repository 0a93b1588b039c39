/*
 * Answers data-binding lookups for this module, but its tables are empty apart from one name, so
 * both getDataBinder overloads return null and getLayoutId returns 0 for every input.
 * collectDependencies supplies three other mappers that are registered alongside this one. The
 * tables are static and are built once, when their class is first initialised.
 */
package com.alibaba.wow.broadcast;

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
     * Maps a layout id to a required-tag flag; it is created with no entries, so get returns the
     * SparseIntArray default of 0 for any id.
     */
    private static final SparseIntArray layoutTagRequirements;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray(0);
        layoutTagRequirements = sparseIntArray;
    }

    @Override // androidx.databinding.DataBinderMapper
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        int id = layoutTagRequirements.get(layoutId);
        // With the empty table id is always 0, so this check never throws and the method returns
        // null.
        if (id > 0 && view.getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override // androidx.databinding.DataBinderMapper
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        if (views == null || views.length == 0) {
            return null;
        }
        int id = layoutTagRequirements.get(layoutId);
        // Returns before touching views[0] whenever the layout needs no tag, which with the empty
        // table is every call.
        if (id <= 0) {
            return null;
        }
        Object tag = views[0].getTag();
        if (tag == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override // androidx.databinding.DataBinderMapper
    public List<DataBinderMapper> collectDependencies() {
        // Each call builds a fresh list of new mapper instances; capacity 3 matches the three
        // entries.
        ArrayList<DataBinderMapper> result = new ArrayList<>(3);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.alibaba.wow.baselibrary.DataBinderMapperImpl());
        result.add(new com.alibaba.wow.commonui.DataBinderMapperImpl());
        return result;
    }

    @Override // androidx.databinding.DataBinderMapper
    public int getLayoutId(String tag) {
        Integer tmpVal;
        // A null tag short-circuits before the map lookup; an unknown tag, which is any tag here,
        // also yields 0.
        if (tag == null || (tmpVal = InnerLayoutIdLookup.layoutIdMap.get(tag)) == null) {
            return 0;
        }
        return tmpVal.intValue();
    }

    @Override // androidx.databinding.DataBinderMapper
    public String convertBrIdToString(int localId) {
        // Only id 0 has a name, "_all"; SparseArray.get returns null for any other id.
        return InnerBrLookup.brIdNames.get(localId);
    }

    private static class InnerLayoutIdLookup {
        static final HashMap<String, Integer> layoutIdMap = new HashMap<>(0);
    }

    private static class InnerBrLookup {
        static final SparseArray<String> brIdNames;

        static {
            SparseArray<String> sparseArray = new SparseArray<>(1);
            brIdNames = sparseArray;
            sparseArray.put(0, "_all");
        }
    }
}
