/*
 * Supplies HttpTimeout values per URL or per network type; both have no default and may return
 * null.
 */
package com.lordaren.cyclone.builder.controller

import com.tencent.qqmusic.module.common.http.HttpTimeout

interface TimeoutController {

    /**
     * 根据请求的url，设置对应请求的超时时间
     */
    fun getTimeoutForUrl(url: String): HttpTimeout?

    /**
     * 根据请求的netType，设置对应请求的超时时间
     */
    fun getTimeoutForNetType(netType: Int): HttpTimeout?
}
