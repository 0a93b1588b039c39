/*
 * Contract for request-level hooks on an ITMSPage, with one hook each for responses, outgoing
 * requests and URL navigation, each returning true when it handled the case. WowWebViewExtension
 * sorts implementations by descending priority before registering them with WowWebAdapter.
 */
package com.alibaba.wow.webview.extension.api;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.themis.kernel.page.ITMSPage;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;

public interface IWebRequestInterceptor {

    /**
     * 拦截机制优先级，值越大越优先
     */
    int priority();

    /**
     * 检查响应并进行拦截操作
     *
     * @return true 表示已处理
     */
    boolean shouldInterceptResponse(@NonNull ITMSPage page, @NonNull WebResourceRequest request, @Nullable WebResourceResponse response);

    /**
     * 处理请求
     *
     * @return true 表示已处理
     */
    boolean shouldInterceptRequest(@NonNull ITMSPage page, @NonNull WebResourceRequest request);

    /**
     * 处理跳转
     *
     * @return true 表示已处理
     */
    boolean shouldInterceptUrl(@NonNull ITMSPage page, @NonNull String url);
}
