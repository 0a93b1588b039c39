/*
 * Starts real-time navigation: when the command carries data, a heartbeat is started first with
 * the data's sessionId and the payload's traceId and interactionInfo; real-time navigation starts
 * either way.
 */
package com.alibaba.wow.navigate.agent.voice.command

import com.alibaba.fastjson.JSONObject
import com.alibaba.wow.navigate.agent.AgentManager

class StartRealTimeNaviCommand(private val mPayload : JSONObject?) : AGUICommand(mPayload) {
    override fun run() {
        val data = data
        data?.let {
            val agentManager = AgentManager.instance
            agentManager.startHeartbeat(data["sessionId"]?.toString(),mPayload?.get("traceId")?.toString(),mPayload?.getJSONObject("interactionInfo"))
        }
        AgentManager.instance.startRealtimeNavi()
    }
}
