/*
 * Handles Themis share requests only by showing a toast with the adapter's name. The page, share
 * config and listener go unused, so the listener is never called.
 */
package com.alibaba.wow.webview.themis.adapter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.wow.baseutil.utils.ToastUtils;
import com.taobao.themis.kernel.adapter.IShareAdapter;
import com.taobao.themis.kernel.page.ITMSPage;

public class WowShareAdapter implements IShareAdapter {
    @Override
    public void V0(@NonNull Context context, @NonNull ITMSPage page,
                             @NonNull ShareConfig config, @NonNull IShareListener shareListener) {
        ToastUtils.showToast("WowShareAdapter");
    }
}
