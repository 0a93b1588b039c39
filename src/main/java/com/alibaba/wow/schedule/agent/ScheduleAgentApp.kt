/*
 * Serves as the agent runtime's entry point for schedule commands. The lifecycle and GMA callbacks
 * only log. An AGUI command is dropped after logging when it is null, and only commands in the
 * remind namespace are passed to ScheduleAGUIHandler.
 */
package com.alibaba.wow.schedule.agent

import androidx.annotation.Keep
import com.alibaba.wow.agentRuntime.command.CommandInfo
import com.alibaba.wow.agentRuntime.runtime.AgentApp
import com.alibaba.wow.baseutil.utils.LogUtils

/**
 * app入口
 */
@Keep
class ScheduleAgentApp : AgentApp() {

    companion object {
        private const val TAG = "ScheduleAgentApp"
    }

    override fun onStart() {
        LogUtils.d(TAG, "onStart")
    }

    override fun onDestroy() {
        LogUtils.d(TAG, "onDestroy")
    }

    override fun onAGUICommand(info: CommandInfo<String>?) {
        LogUtils.d(TAG, "onAGUICommand($info)")
        if (info == null) {
            LogUtils.d(TAG, "onAGUICommand info is null")
            return
        }
        // This when has no else branch, so commands in any other namespace are ignored without a
        // log line.
        when (info.namespace) {
            AGUIConstants.REMIND_NAMESPACE -> {
                LogUtils.d(TAG, "onAGUICommand namespace is ${info.namespace}")
                ScheduleAGUIHandler.handle(info)
            }
        }
    }

    override fun onGMACommand(info: CommandInfo<Byte>?) {
        LogUtils.d(TAG, "onGMACommand($info)")
    }
}
