/*
 * Entry point that the agent runtime calls. It logs lifecycle events and passes AGUI and GMA
 * commands to their handlers, which share one CommandSender.
 */
package com.alibaba.wow.audioplay.agent

import androidx.annotation.Keep
import com.alibaba.wow.agentRuntime.command.CommandInfo
import com.alibaba.wow.agentRuntime.runtime.AgentApp
import com.alibaba.wow.baseutil.app.WowApp
import com.taobao.tao.log.TLog

@Keep
class AudioAgentApp @JvmOverloads constructor(
    sender: CommandSender = CommandSenderImpl()
) : AgentApp() {

    private val gmaHandler = GMACommandHandler(sender)
    private val aguiHandler = AguiCommandHandler(sender)

    override fun onStart() {
        TLog.logi("AudioPlay", "Agent", "Agent - onStart")
    }

    override fun onDestroy() {
        TLog.logi("AudioPlay", "Agent", "Agent - onDestroy")
    }

    override fun onAGUICommand(info: CommandInfo<String>?) {
        TLog.logi("AudioPlay", "Agent", "onAGUICommand ${info?.toJsonString()}")
        if (info != null) {
            // Falls back to the application context when the agent context or its appCtx is null.
            val context = this.agentContext?.appCtx ?: WowApp.application
            aguiHandler.handle(context, info)
        }
    }

    override fun onGMACommand(info: CommandInfo<Byte>?) {
        if (info != null) {
            val context = this.agentContext?.appCtx ?: WowApp.application
            gmaHandler.handleGmaCommand(context, info)
        }
    }

}
