/*
 * Selects a route from a spoken choice. The payload's 1-based index is turned into a 0-based one,
 * a heartbeat is started, and then AgentManager starts navigation on that route.
 */
package com.alibaba.wow.navigate.agent.voice.command

import com.alibaba.fastjson.JSONObject
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.navigate.agent.AgentManager

class RouteSelectCommand(private val mPayload: JSONObject?) : AGUICommand(mPayload) {
    override fun run() {
        data?.let {
            // The index is read through toString, so numbers and numeric strings are handled
            // alike; a missing index does nothing.
            val i = it["index"]?.toString()
            LogUtils.d("AgentManager", "RouteSelectCommand: $i sessionId: ${it["sessionId"]}")
            if (i != null) {
                try {
                    // Converts to 0-based: 1 gives 0, while 0 gives -1, which is rejected below.
                    // Non-integer text throws and is caught.
                    val index = i.toInt() - 1
                    if (index >= 0) {
                        // The sessionId comes from data, while traceId and interactionInfo come
                        // from the top-level payload.
                        AgentManager.instance.startHeartbeat(it["sessionId"]?.toString(),mPayload?.get("traceId")?.toString(),mPayload?.getJSONObject("interactionInfo"))
                        AgentManager.instance.selectRouteAndStartNavi(index)
                    } else {
                        LogUtils.d("AgentManager", "RouteSelectCommand over size: $index")
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    LogUtils.d("AgentManager", "RouteSelectCommand: ${e.message}")
                }
            }
        }
    }
}
