/*
 * Handles a break-session result. Unless interceptTask stops it, it sends the agent payload marked
 * as dataType NONE together with the result's error message, then reports API error code "116".
 */
package com.alibaba.wow.navigate.agent.task

import com.alibaba.wow.navigate.NavigateManager
import com.alibaba.wow.navigate.agent.voice.AGUIDataCreator
import com.amap.llm.agent.api.AMapAgentQueryResult
import com.amap.llm.agent.api.PoiResultWrapper

class BreakSessionTask : AgentTask<PoiResultWrapper>() {

    override fun start() {
        mResult?.run {
            if (interceptTask(this)) {
                return
            }
            val jsonObject = AGUIDataCreator.createAgentPayload(this).apply {
                // Overwrites the payload's dataType, so the command goes out as the NONE type.
                put("dataType", AMapAgentQueryResult.ActionType.NONE.toString())
            }
            AGUIDataCreator.setErrorMessage(this, jsonObject)
            NavigateManager.instance.sendAGUICommandDirect(
                AGUIDataCreator.buildSendCommand(
                    eventName, jsonObject.toJSONString()
                )
            )
            NavigateManager.instance.aguiController.sendApiErrorCode(
                "116", "", null, ""
            )
        }
    }
}
