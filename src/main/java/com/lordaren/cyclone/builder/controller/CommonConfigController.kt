package com.lordaren.cyclone.builder.controller

import com.tencent.qqmusiccommon.cgi.request.ModuleRequestItem
import com.tencent.qqmusicplayerprocess.network.RequestArgs
import com.tencent.qqmusicplayerprocess.network.base.Request

/**
 * 类描述: 提供给 Cyclone 用于控制通用配置项目的接口。
 */
interface CommonConfigController {

    /**
     * 是否启用缓存。
     */
    fun isCacheEnabled(): Boolean = false

    /**
     * 是否是调试模式。
     */
    fun isDebugMode(): Boolean = false

    /**
     * Whether device details (such as the phone maker) may be read; off until the host app allows it.
     */
    fun isPrivacyAllowed(): Boolean = false

    /**
     * Whether the result of [args] is delivered on the UI pool rather than the response pool.
     */
    fun isUiCallback(args: RequestArgs): Boolean = false

    /**
     * 控制是否要阻塞特定请求。
     */
    fun shouldBlockRequest(request: Request): Boolean = false

    /**
     * 批量接口中，控制是否需要屏蔽特定项目。
     */
    fun shouldBlockBatch(requestMap: Map<String, ModuleRequestItem>): Boolean = false
}
