/*
 * Forwards an agent result as an AGUI command unless interceptTask stops it. It builds the base
 * payload and puts the error message in place of an empty summary when an error code is set.
 */
package com.alibaba.wow.navigate.agent.task

import com.alibaba.wow.navigate.NavigateManager
import com.alibaba.wow.navigate.agent.voice.AGUIDataCreator

class SegmentTask : AgentTask<Any>() {

    override fun start() {
        mResult?.let {
            if (interceptTask(it)) return
            var payload = AGUIDataCreator.createAgentPayload(it)
            AGUIDataCreator.setErrorMessage(it, payload)
            NavigateManager.instance
                    .sendAGUICommandDirect(
                            AGUIDataCreator.buildSendCommand(eventName, payload.toJSONString())
                    )
        }
    }
}
