/*
 * Adds an app-wide chain of web request interceptors to the default Themis web adapter.
 * Interceptors are registered statically and asked in insertion order. A URL check stops at the
 * first interceptor that claims the URL and returns true without asking the base adapter. For
 * resource loads, request checks run before the base adapter is asked for the response, and
 * response checks run after it on whatever the base returned, null included.
 */
package com.alibaba.wow.webview.themis.adapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.wow.webview.extension.api.IWebRequestInterceptor;
import com.alibaba.wow.webview.util.WebLog;
import com.taobao.themis.inside.adapter.DefaultWebAdapter;
import com.taobao.themis.kernel.page.ITMSPage;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;

import java.util.ArrayList;
import java.util.List;

public class WowWebAdapter extends DefaultWebAdapter {

    private static final String TAG = "WowWebAdapter";
    /**
     * Shared by every instance; new interceptors go to the end, so earlier registrations are asked
     * first.
     */
    private static final List<IWebRequestInterceptor> interceptors = new ArrayList<>();

    public static void addInterceptors(List<IWebRequestInterceptor> others) {
        interceptors.addAll(others);
    }

    @Override
    protected boolean a1(@NonNull ITMSPage page, @NonNull String url) {
        for (IWebRequestInterceptor interceptor : interceptors) {
            if (interceptor.shouldInterceptUrl(page, url)) {
                WebLog.logWarn(TAG, "url request is intercepted by " + interceptor.getClass().getSimpleName());
                return true;
            }
        }
        return super.a1(page, url);
    }

    @Override
    @Nullable
    public WebResourceResponse f(@NonNull ITMSPage page, @NonNull WebResourceRequest request) {

        // check request first
        for (IWebRequestInterceptor interceptor : interceptors) {
            if (interceptor.shouldInterceptRequest(page, request)) {
                WebLog.logWarn(TAG, "resource request is canceled by " + interceptor.getClass().getSimpleName());
                // Returning here means the base adapter is never asked to load this resource.
                return null;
            }
        }

        // load response from themis
        WebResourceResponse response = super.f(page, request);

        // check response then
        for (IWebRequestInterceptor interceptor : interceptors) {
            // Response checks receive the request too, so an interceptor can decide by both.
            if (interceptor.shouldInterceptResponse(page, request, response)) {
                WebLog.logWarn(TAG, "resource response is intercepted by " + interceptor.getClass().getSimpleName());
                return null;
            }
        }

        return response;
    }
}
