/*
 * Declares callback-based queries for network and GMA state, plus a glasses issue check that takes
 * JSON parameters.
 */
package com.alibaba.wow.service.agentruntime

import com.alibaba.wow.oneservice.core.service.OneServiceCallback
import org.json.JSONObject

interface IWowStateMangerService {

    /**
     * 获取当前网络状态
     */
    fun getNetworkState(callback: OneServiceCallback)

    /**
     * 获取当前GMA状态
     */
    fun getGMAState(callback: OneServiceCallback)

    /**
     * 检测眼镜问题
     */
    fun checkGlassIssues(params: JSONObject, callback: OneServiceCallback)
}
