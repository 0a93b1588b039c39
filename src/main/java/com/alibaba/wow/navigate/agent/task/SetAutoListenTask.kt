/*
 * Forwards an agent result as an AGUI command with its action type cleared. Empty summaries are
 * replaced by the error message, as in the other tasks.
 */
package com.alibaba.wow.navigate.agent.task

import com.alibaba.wow.navigate.NavigateManager
import com.alibaba.wow.navigate.agent.voice.AGUIDataCreator
import com.amap.llm.agent.api.AMapAgentQueryResult

class SetAutoListenTask : AgentTask<Any>() {

    override fun start() {
        mResult?.let {
            if (interceptTask(it)) return
            // This must run before createAgentPayload so the payload's dataType reads NONE; it
            // also changes the result object itself.
            it.actionType = AMapAgentQueryResult.ActionType.NONE
            var payload = AGUIDataCreator.createAgentPayload(it)
            AGUIDataCreator.setErrorMessage(it, payload)
            NavigateManager.instance
                    .sendAGUICommandDirect(
                            AGUIDataCreator.buildSendCommand(eventName, payload.toJSONString())
                    )
        }
    }
}
