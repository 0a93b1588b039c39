/*
 * Lets the host require the signing channel for a batch of module requests keyed by string; the
 * default returns false for every map, so signing is required only when needSign is overridden.
 */
package com.lordaren.cyclone.builder.controller

import com.tencent.qqmusiccommon.cgi.request.ModuleRequestItem

/**
 * 类描述: 决定一批模块请求是否必须走签名通道。
 */
interface SignPolicy {
    fun needSign(requestMap: Map<String, ModuleRequestItem>): Boolean = false
}
