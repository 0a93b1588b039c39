/*
 * Sends a refusal to the AGUI side: the payload's dataType is forced to NONE and the result's
 * error message is attached. After the command is sent, API error code "117" is reported through
 * aguiController.
 */
package com.alibaba.wow.navigate.agent.task

import com.alibaba.wow.navigate.NavigateManager
import com.alibaba.wow.navigate.agent.voice.AGUIDataCreator
import com.amap.llm.agent.api.AMapAgentQueryResult
import com.amap.llm.agent.api.PoiResultWrapper

class RefuseTask : AgentTask<PoiResultWrapper>() {

    override fun start() {
        mResult?.let {
            if (it.interceptTask()) return

            val payload = AGUIDataCreator.createAgentPayload(it)
            // Overwrites whatever dataType createAgentPayload filled in.
            payload["dataType"] = AMapAgentQueryResult.ActionType.NONE.toString()
            AGUIDataCreator.setErrorMessage(it, payload)

            NavigateManager.instance.sendAGUICommandDirect(
                AGUIDataCreator.buildSendCommand(
                    eventName,
                    payload.toJSONString()
                )
            )

            // Runs only after the AGUI command has been dispatched, and always with the fixed code
            // "117".
            NavigateManager.instance.aguiController.sendApiErrorCode(
                "117", "",
                null, ""
            )
        }
    }

}
