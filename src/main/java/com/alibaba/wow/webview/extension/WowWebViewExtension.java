/*
 * Builds the two interceptor chains for the web container. init, called from
 * WebviewInitializer.init, creates five request interceptors, orders them by descending priority
 * and hands the list to WowWebAdapter.addInterceptors. Page launch interceptors are built on
 * demand instead: every call to getPageLaunchInterceptors returns a new sorted list of new
 * instances, so per-page state held by an interceptor such as ContainerRenderInterceptor is not
 * shared between calls.
 */
package com.alibaba.wow.webview.extension;

import com.alibaba.wow.webview.extension.api.IPageLaunchInterceptor;
import com.alibaba.wow.webview.extension.api.IWebRequestInterceptor;
import com.alibaba.wow.webview.extension.interceptor.page.ContainerRenderInterceptor;
import com.alibaba.wow.webview.extension.interceptor.page.InitCheckInterceptor;
import com.alibaba.wow.webview.extension.interceptor.page.PageVisualInterceptor;
import com.alibaba.wow.webview.extension.interceptor.page.RedirectInterceptor;
import com.alibaba.wow.webview.extension.interceptor.page.UcCompatInterceptor;
import com.alibaba.wow.webview.extension.interceptor.request.DownloadTBRequestInterceptor;
import com.alibaba.wow.webview.extension.interceptor.request.PdfRequestInterceptor;
import com.alibaba.wow.webview.extension.interceptor.request.QuarkRequestInterceptor;
import com.alibaba.wow.webview.extension.interceptor.request.SSRRequestInterceptor;
import com.alibaba.wow.webview.extension.interceptor.request.TBLoginRequestInterceptor;
import com.alibaba.wow.webview.themis.adapter.WowWebAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * WebView 扩展拦截器注册入口
 */
public class WowWebViewExtension {

    /**
     * 注册 WebView 请求侧拦截器到 {@link WowWebAdapter}
     */
    public static void init() {
        // Only the request side is registered here; the page side has no registration step and is
        // fetched through getPageLaunchInterceptors.
        registerRequestInterceptors();
    }

    /**
     * 注册请求级 WebRequest 拦截器
     * 按 priority 降序排序后注册
     */
    private static void registerRequestInterceptors() {
        List<IWebRequestInterceptor> interceptors = new ArrayList<>(8);
        interceptors.add(new TBLoginRequestInterceptor());
        interceptors.add(new SSRRequestInterceptor());
        interceptors.add(new PdfRequestInterceptor());
        interceptors.add(new QuarkRequestInterceptor());
        interceptors.add (new DownloadTBRequestInterceptor());
        // Subtracting i1 from i2 gives descending order. List.sort is stable, so interceptors with
        // equal priority keep the order in which they were added.
        interceptors.sort((i1, i2) -> i2.priority() - i1.priority());

        WowWebAdapter.addInterceptors(interceptors);
    }

    /**
     * 返回页面级拦截器列表（按 priority 降序排列）
     */
    public static List<IPageLaunchInterceptor> getPageLaunchInterceptors() {
        List<IPageLaunchInterceptor> interceptors = new ArrayList<>(8);
        interceptors.add(new InitCheckInterceptor());
        interceptors.add(new ContainerRenderInterceptor());
        interceptors.add(new PageVisualInterceptor());
        interceptors.add(new RedirectInterceptor());
        interceptors.add(new UcCompatInterceptor());
        // Same ordering rule. With InitCheckInterceptor at 9, PageVisualInterceptor at 1 and
        // ContainerRenderInterceptor at 0, those three come out in that order.
        interceptors.sort((i1, i2) -> i2.priority() - i1.priority());
        return interceptors;
    }
}
