/*
 * Request blocking switches with defaults: checking and gateway filtering on, blocking everything
 * off, and no single request blocked, until an implementer overrides shouldBlockRequest to block
 * by RequestArgs.
 */
package com.lordaren.cyclone.builder.controller

import com.tencent.qqmusicplayerprocess.network.RequestArgs

/**
 * 类描述: 用于控制请求阻塞的 Controller。
 */
interface ReqBlockController {

    /**
     * 是否启用请求阻塞检查。
     */
    fun isCheckEnabled(): Boolean {
        return true
    }

    /**
     * 强制阻塞对应的请求，不经过过滤。
     */
    fun isBlockAllRequests(): Boolean {
        return false
    }

    /**
     * 阻塞对应的请求。
     */
    fun shouldBlockRequest(args: RequestArgs): Boolean {
        return false
    }

    /**
     * 网关校验开关。
     */
    fun isFilterEnabled(): Boolean {
        return true
    }
}
