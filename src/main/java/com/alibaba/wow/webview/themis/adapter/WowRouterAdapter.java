/*
 * Forwards Themis navigation requests to the app's ORouter using only the target URL. Both bundles
 * and the extra map are ignored, and the method returns true after navigating.
 */
package com.alibaba.wow.webview.themis.adapter;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.wow.router.ORouter;
import com.taobao.themis.kernel.adapter.INavigatorAdapter;

import java.util.Map;

public class WowRouterAdapter implements INavigatorAdapter {
    @Override
    public boolean j(@NonNull Context context, @NonNull String targetUrl,
                     @Nullable Bundle bundleData, @Nullable Bundle bundleAppData,
                     @Nullable Map<String, ?> extraMap) {

        ORouter.with(context).navigate(targetUrl);

        return true;
    }
}
