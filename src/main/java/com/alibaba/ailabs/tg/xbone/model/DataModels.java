/*
 * Wraps the list that a view shows, storing it by reference. A null list passed to the constructor
 * or to update is ignored, which keeps the empty list or the previous one.
 */
package com.alibaba.ailabs.tg.xbone.model;

import java.util.ArrayList;
import java.util.List;

public class DataModels<T> {
    private List<T> mList = new ArrayList<>();

    public DataModels(List<T> list) {
        if (list == null) {
            return;
        }
        mList = list;
    }

    public List<T> data() {
        return mList;
    }

    public int size() {
        return mList.size();
    }

    public void update(List<T> list) {
        if (list == null) {
            return;
        }
        mList = list;
    }
}
