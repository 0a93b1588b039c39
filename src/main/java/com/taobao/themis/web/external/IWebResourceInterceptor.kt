/*
 * Lets a caller replace a web resource load: returning null loads it normally, and any response is
 * served instead.
 */
package com.taobao.themis.web.external

import com.uc.webview.export.WebResourceRequest
import com.uc.webview.export.WebResourceResponse

interface IWebResourceInterceptor {
    /**
     * 是否拦截
     *
     * @param request
     * @return null 标识正常加载，否则返回拦截后的response
     */
    fun interceptRequest(request: WebResourceRequest): WebResourceResponse?
}
