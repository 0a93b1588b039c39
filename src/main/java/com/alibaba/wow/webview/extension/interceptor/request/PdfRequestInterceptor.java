/*
 * Returns true for resource requests whose URL ends in .pdf; the URL and response hooks never
 * intercept.
 */
package com.alibaba.wow.webview.extension.interceptor.request;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.wow.webview.extension.api.IWebRequestInterceptor;
import com.taobao.themis.kernel.page.ITMSPage;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;

public class PdfRequestInterceptor implements IWebRequestInterceptor {

    @Override
    public boolean shouldInterceptUrl(@NonNull ITMSPage tmsPage, @NonNull String url) {
        return false;
    }

    /**
     * The suffix check is case-sensitive and sees the whole URL string, so a.PDF or a.pdf?v=1 is
     * not claimed; a null URL is not claimed either.
     */
    @Override
    public boolean shouldInterceptRequest(@NonNull ITMSPage tmsPage, @NonNull WebResourceRequest request) {
        // 拦截 pdf 资源请求
        return request.getUrl() != null && request.getUrl().toString().endsWith(".pdf");
    }

    @Override
    public boolean shouldInterceptResponse(@NonNull ITMSPage tmsPage, @NonNull WebResourceRequest request, @Nullable WebResourceResponse response) {
        return false;
    }

    @Override
    public int priority() {
        return 0;
    }
}
