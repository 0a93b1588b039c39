/*
 * Agent app that hands its lifecycle and incoming GMA and AGUI commands to the NavigateManager
 * singleton. It registers itself on start, so the manager can later send commands back through the
 * two proxy methods.
 */
package com.alibaba.wow.navigate

import com.alibaba.wow.agentRuntime.command.CommandInfo
import com.alibaba.wow.agentRuntime.command.IResponseCallback
import com.alibaba.wow.agentRuntime.runtime.AgentApp

class MapAppModule : AgentApp() {
    override fun onStart() {
        NavigateManager.instance.setAppModule(this)
    }

    override fun onDestroy() {
        NavigateManager.instance.appModuleOnDestroy()
    }

    override fun onGMACommand(info: CommandInfo<Byte>?) {
        NavigateManager.instance.onGMACommand(info)
    }

    override fun onAGUICommand(info: CommandInfo<String>?) {
        NavigateManager.instance.onAGUICommand(info)
    }

    /**
     * Public wrapper around the inherited sendAGUICommand, so code holding this module can send
     * through it.
     */
    fun sendAGUICommandProxy(commandInfo: CommandInfo<String>?, responseCallback: IResponseCallback<String>?) {
        sendAGUICommand(commandInfo, responseCallback)
    }

    fun sendGMACommandProxy(commandInfo: CommandInfo<Byte>?, responseCallback: IResponseCallback<Byte>?) {
        sendGMACommand(commandInfo, responseCallback)
    }
    companion object {
        const val TAG = "NavigateModule"
    }
}
