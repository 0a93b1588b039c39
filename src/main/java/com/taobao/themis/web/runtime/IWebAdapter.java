package com.taobao.themis.web.runtime;

import com.taobao.themis.kernel.basic.TMSAdapter;
import com.taobao.themis.kernel.page.ITMSPage;
import com.uc.webview.export.WebChromeClient;
import com.uc.webview.export.WebResourceRequest;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Adapter hooks for a page's WebView. A null response from shouldInterceptRequest means no
 * replacement response is supplied. rewriteUrl and createWebChromeClient must never return null.
 * release() is separate from attachWebView, so one adapter may outlive the pages it was attached
 * to.
 */
public interface IWebAdapter extends TMSAdapter {

    /**
     * 附着容器
     *
     * @param itmsPage 当前页面
     * @param webView  页面的WebView
     */
    void attachWebView(@NotNull ITMSPage itmsPage, @NotNull WebView webView);

    /**
     * 改写URL
     *
     * @param url 需要改写的URL
     * @return 返回被改写之后的URL
     */
    @NotNull
    String rewriteUrl(@NotNull String url);

    /**
     * 拦截指定请求
     *
     * @param request 指定的拦截请求
     * @param page    当前页面
     * @return 返回给到WebView浏览器的响应数据
     */
    @Nullable
    WebResourceResponse shouldInterceptRequest(@NotNull ITMSPage page, @NotNull WebResourceRequest request);

    /**
     * 判断是否拦截URL加载
     *
     * @param page    当前页面
     * @param request 需要加载的请求
     * @return 是否拦截该请求
     */
    boolean shouldOverrideUrlLoading(@NotNull ITMSPage page, @NotNull WebResourceRequest request);

    /**
     * 如果需要自定义WebChromeClient，则通过这个返回。
     *
     * @param page 当前页面
     */
    @NotNull
    WebChromeClient createWebChromeClient(@NotNull ITMSPage page);

    /**
     * 释放资源
     */
    void release();

}
