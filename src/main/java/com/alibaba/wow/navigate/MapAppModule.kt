package com.alibaba.wow.navigate

import com.alibaba.wow.agentRuntime.command.CommandInfo
import com.alibaba.wow.agentRuntime.command.IResponseCallback
import com.alibaba.wow.agentRuntime.runtime.AgentApp

/**
 * Registers itself with the NavigateManager singleton in onStart. All lifecycle and incoming
 * commands go to that singleton, which can then send through the proxies below.
 */
class MapAppModule : AgentApp() {
    override fun onStart() {
        NavigateManager.getInstance().setAppModule(this)
    }

    override fun onDestroy() {
        NavigateManager.getInstance().appModuleOnDestroy()
    }

    override fun onGMACommand(info: CommandInfo<Byte>?) {
        NavigateManager.getInstance().onGMACommand(info)
    }

    override fun onAGUICommand(info: CommandInfo<String>?) {
        NavigateManager.getInstance().onAGUICommand(info)
    }

    /**
     * Passes both arguments to sendAGUICommand unchanged, nulls included.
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
