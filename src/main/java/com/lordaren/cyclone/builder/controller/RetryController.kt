/*
 * Retry hooks with opposite defaults: a plain Request never retries, while a CgiRequest always
 * retries unless an implementer overrides it.
 */
package com.lordaren.cyclone.builder.controller

import com.tencent.qqmusicplayerprocess.network.base.Request
import com.tencent.qqmusicplayerprocess.network.business.CgiRequest

interface RetryController {

    /**
     * 是否需要重试,需要根据上下文语境来进行判断
     */
    fun shouldRetry(req: Request): Boolean {
        return false
    }

    /**
     * 是否需要重试，需要根据上下文语境来进行判断
     */
    fun shouldRetryCgi(req: CgiRequest): Boolean {
        return true
    }
}
