/*
 * Agent entry point that logs lifecycle and AGUI events and passes GMA commands to a
 * LiveTalkManager. The manager is created on the first non-null GMA command and reused after that.
 * onDestroy stops the live session only if a manager was created.
 */
package com.alibaba.wow.livetalk

import androidx.annotation.Keep
import com.alibaba.wow.agentRuntime.command.CommandInfo
import com.alibaba.wow.agentRuntime.runtime.AgentApp
import com.alibaba.wow.livetalk.utils.TraceLog

@Keep
class LiveTalkAgentApp : AgentApp() {

    private val TAG = "LiveTalkAgentApp"
    private var livetalkManager: LiveTalkManager? = null

    override fun onStart() {
        TraceLog.i(TAG, "onStart")
    }

    override fun onAGUICommand(info: CommandInfo<String>) {
        TraceLog.i(TAG,"onAGUICommand:${info}")
    }

    override fun onDestroy() {
        TraceLog.i(TAG, "onDestroy")
        livetalkManager?.stopLive("Agent_onDestroy", 200)
    }

    override fun onGMACommand(info: CommandInfo<Byte>?) {
        if (info == null) {
            TraceLog.i(TAG, "onGMACommand info is null")
            return
        }
        // The manager is created only once, from the agent's application context.
        if (livetalkManager == null) {
            TraceLog.i(TAG, "onGMACommand create livetalkManager")
            livetalkManager = LiveTalkManager(agentContext.appCtx)
        }
        livetalkManager?.handleGmaCommand(info)
    }
}
