/*
 * Generic XViewHolder whose bind step only logs the item and its position at debug level. It sets
 * no view content, so any display logic has to come from an override.
 */
package com.alibaba.wow.wowmaintab.xbone.view_holder.base;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.alibaba.ailabs.tg.xbone.core.XViewHolder;
import com.alibaba.wow.baseutil.utils.LogUtils;

public class AutoSizeXViewHolder<T> extends XViewHolder<T> {
    private static final String TAG="AutoSizeXViewHolder";
    public AutoSizeXViewHolder(@NonNull Context context, @NonNull View itemView) {
        super(context, itemView);
    }

    @Override
    public void onBindView(T data, int pos) {
        LogUtils.d(TAG, "onBindView: data ->"+data+", pos -> "+pos);
    }


}
