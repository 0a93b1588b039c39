/*
 * Controller-side hooks into a web page: listeners, script evaluation, UC web view access and URL
 * loading interceptors.
 */
package com.taobao.themis.web.external

import android.webkit.ValueCallback
import com.taobao.themis.kernel.extension.controller.IControllerExtension

interface IWebControllerExtension : IControllerExtension {
    @Deprecated("deprecated, use IWebCoreView#registerWebGestureListener instead")
    fun addWebGestureListener(listener: WebGestureListener)

    fun setHttpErrorListener(listener: WebHttpErrorListener)

    fun getUcWebView(): IUCWebView?

    fun setEmbedWebViewListener(listener: EmbedWebViewListener)

    /**
     * resultCallback defaults to null, so callers may run a script without reading its result.
     */
    fun evaluateJavascript(script: String, resultCallback: ValueCallback<String>? = null)

    fun addUrlLoadingInterceptor(interceptor: AbsBizWebURLLoadingInterceptor)
}
