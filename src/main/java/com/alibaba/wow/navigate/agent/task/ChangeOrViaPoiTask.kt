/*
 * Forwards a change or via POI result unchanged. Once interceptTask lets it through, the agent
 * payload built from the result is sent directly as a command under eventName.
 */
package com.alibaba.wow.navigate.agent.task

import com.alibaba.fastjson.JSONObject
import com.alibaba.wow.navigate.NavigateManager
import com.alibaba.wow.navigate.agent.voice.AGUIDataCreator

class ChangeOrViaPoiTask : AgentTask<Any?>() {
    override fun start() {
        mResult?.run {
            if (interceptTask(this)) {
                return
            }
            val jsonObject: JSONObject = AGUIDataCreator.createAgentPayload(this)
            NavigateManager.instance.sendAGUICommandDirect(
                AGUIDataCreator.buildSendCommand(
                    eventName, jsonObject.toJSONString()
                )
            )
        }
    }
}
