/*
 * Answers a guide-info request by sending the result as an AGUI payload with its action type
 * cleared to NONE and its error message attached. Nothing is sent if the result is null or
 * intercepted.
 */
package com.alibaba.wow.navigate.agent.task

import com.alibaba.wow.navigate.NavigateManager
import com.alibaba.wow.navigate.agent.voice.AGUIDataCreator
import com.amap.llm.agent.api.AMapAgentQueryResult

class RequestGuideInfoTask : AgentTask<Any>() {
    override fun start() {
        mResult?.let {

            if (it.interceptTask())  return

            // Mutates the shared result before the payload is built, so createAgentPayload sees
            // NONE rather than the original action type.
            it.actionType = AMapAgentQueryResult.ActionType.NONE

            val payload = AGUIDataCreator.createAgentPayload(it)
            AGUIDataCreator.setErrorMessage(it, payload)

            NavigateManager.instance.sendAGUICommandDirect(
                AGUIDataCreator.buildSendCommand(
                    eventName,
                    payload.toJSONString()
                )
            )
        }
    }

}
