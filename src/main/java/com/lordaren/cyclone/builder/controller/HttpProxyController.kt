package com.lordaren.cyclone.builder.controller

import com.tencent.qqmusicplayerprocess.network.base.Request
import java.net.Proxy

/**
 * 类描述: 用于控制代理下发相关的 Controller。
 */
interface HttpProxyController {

    /**
     * 获得 HTTP 代理地址。
     *
     * @param request 用于获取代理的请求。
     * @return 返回 null 表示不需要处理
     */
    fun getProxy(request: Request): Proxy? {
        // Null means no proxy is used for this request.
        return null
    }

    /**
     * 重写 Proxy 对应的 URL。
     */
    fun rewriteUrl(url: String, proxy: Proxy): String {
        // By default the URL is returned unchanged, whatever the proxy.
        return url
    }

    /**
     * http 请求的回包代码通知
     *
     * @param statusCode   http 请求的状态
     * @param responseCode 对应通信器的 code
     */
    fun onProxyResult(proxy: Proxy?, statusCode: Int, responseCode: Int, url: String, errThrowable: Throwable?) {

    }
}
