/*
 * Page-level web extension contract that joins the page and controller extension roles. Besides
 * setters for the title, mega handler and resource interceptors, it exposes getters the web
 * runtime reads back, such as the embed, HTTP error and gesture listeners and the URL loading
 * interceptor. bindWebView applies setup to a WVUCWebView, interceptRequest routes resource
 * requests, and reset releases the WebView instances.
 */
package com.taobao.themis.web.runtime

import android.taobao.windvane.export.webview.IWebViewContext
import android.taobao.windvane.extra.uc.WVUCWebView
import com.taobao.themis.kernel.extension.page.IPageExtension
import com.taobao.themis.web.external.AbsBizWebURLLoadingInterceptor
import com.taobao.themis.web.external.EmbedWebViewListener
import com.taobao.themis.web.external.IWebControllerExtension
import com.taobao.themis.web.external.IWebResourceInterceptor
import com.taobao.themis.web.external.WebGestureEventListener
import com.taobao.themis.web.external.WebGestureListener
import com.taobao.themis.web.external.WebHttpErrorListener
import com.uc.webview.export.WebResourceRequest
import com.uc.webview.export.WebResourceResponse

interface IWebPageExtension : IPageExtension, IWebControllerExtension {
    // 自定义title名称
    fun setCustomTitle(title: String)

    fun setMegaHandler(megaHandler: IWebViewContext.IMegaHandler)

    fun addResourceInterceptor(interceptor: IWebResourceInterceptor)

    /**
     * TMSWebChromeClient reads this on each received title and forwards the title to it.
     */
    fun getEmbedWebViewListener(): EmbedWebViewListener?

    /**
     * 返回 交给真正的内核加载（UC or WebView）
     */
    fun interceptRequest(request: WebResourceRequest): WebResourceResponse?

    /**
     * WebView 初始化是提前执行，里面设置一些配置项
     *
     * @param webView
     */
    fun bindWebView(webView: WVUCWebView)

    fun getAllowedUrls(): List<String?>

    fun getUrlLoadingInterceptor(): AbsBizWebURLLoadingInterceptor?

    fun getHttpErrorListener(): WebHttpErrorListener?

    fun getGestureViewListener(): WebGestureEventListener?

    fun getGestureListener(): WebGestureListener?

    fun getCustomParams(): Map<String?, Any?>?
    /**
     * 获取页面关键资源下载耗时
     */
    fun getResourceTimings(): Map<String?, Long?>?

    /**
     * WebView相关实例销毁
     */
    fun reset()
}
