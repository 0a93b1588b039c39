package com.lordaren.cyclone.builder.controller

import com.tencent.qqmusiccommon.cgi.request.ModuleRequestItem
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
     * 控制是否要阻塞特定请求。
     */
    fun shouldBlockRequest(request: Request): Boolean = false

    /**
     * 批量接口中，控制是否需要屏蔽特定项目。
     */
    fun shouldBlockBatch(requestMap: Map<String, ModuleRequestItem>): Boolean = false
}
