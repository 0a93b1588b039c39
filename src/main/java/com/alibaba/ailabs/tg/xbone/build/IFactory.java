package com.alibaba.ailabs.tg.xbone.build;

import android.content.Context;
import android.view.ViewGroup;

import com.alibaba.ailabs.tg.xbone.core.XViewHolder;

/**
 * Creates the view holder for an item type of a host.
 */
public interface IFactory {
    XViewHolder createHolder(Context context, String key, int viewType, ViewGroup parent);
}
