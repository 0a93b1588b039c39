/*
 * Contract a multi-type list adapter uses to pick each item's view type, layout and holder.
 */
package com.alibaba.ailabs.gma.baserecyclerview.adapter;

import android.view.View;

public interface MultiItemType<T> {
    int getViewType(int position, T t);

    BaseAdapterHelper createViewHolder(View view, int viewType);

    int getLayoutId(int viewType);
}
