/*
 * Connects the navigation agent to GMA traffic in the navigation namespace. Construction registers
 * a command data listener with the GMAClient singleton, and onDestroy removes that same listener
 * instance, so the two calls must be paired. onCommand and onGlobalCommand dispatch incoming
 * CommandInfo by command id to AgentManager or BusinessManager. sendGMACommand and sendMessage
 * carry outgoing traffic.
 */
package com.alibaba.wow.navigate.agent.gma

import com.alibaba.wow.agentRuntime.api.RuntimeAPI
import com.alibaba.wow.agentRuntime.command.CommandInfo
import com.alibaba.wow.agentRuntime.command.IResponseCallback
import com.alibaba.wow.commonservice.gma.GMAClient
import com.alibaba.wow.commonservice.gma.GMACommandDataReceiverListener
import com.alibaba.wow.commonservice.gma.GMAMessageData
import com.alibaba.wow.commonservice.gma.ResponseDataCallback
import com.alibaba.wow.navigate.agent.AgentManager
import com.alibaba.wow.navigate.agent.BaseMapController
import com.alibaba.wow.navigate.agent.gma.command.CommandId
import com.alibaba.wow.navigate.agent.state.NaviState
import com.alibaba.wow.navigate.business.BusinessManager
import com.alibaba.wow.navigate.utils.SlsNaviReport

class MapGmaController : BaseMapController<Byte>() {

    /**
     * Held in a field so that onDestroy removes the same instance that init registered.
     */
    private var mGMACommandDataReceiverListener: GMACommandDataReceiverListener = GMACommandDataReceiverListener { gmaCommandData ->
    }

    private var mResponseDataCallback: ResponseDataCallback = object : ResponseDataCallback {
        override fun onDeviceResponse(responseDataType: GMAMessageData.GMACommandDataType?, reponseData: ByteArray?) {
        }

        override fun onFailure(errorCode: Int, desc: String?) {
        }
    }

    init {
        addGMACommandDataReceiver()
    }

    private fun addGMACommandDataReceiver() {
        GMAClient.getInstance().addGMACommandDataReceiverObserver(
                GMAMessageData.GMAPDUNameSpace.NAVI_NAMESPACE,
                mGMACommandDataReceiverListener)
    }

    private fun removeGMACommandDataReceiver() {
        GMAClient.getInstance().removeGMACommandDataReceiverObserver(
                GMAMessageData.GMAPDUNameSpace.NAVI_NAMESPACE,
                mGMACommandDataReceiverListener)
    }

    /**
     * Each matching id is checked independently, and the method returns true whatever the command.
     * A forced refresh clears the queued TFTP data before resending key navi info, so queued older
     * route data is not sent after the fresh set. A status reset acts only during either
     * navigation state.
     */
    override fun onCommand(info: CommandInfo<Byte>): Boolean {
        if (info.command != null && CommandId.FORCE_REFRESH_ROUTE_DATA.value == info.command) {
            AgentManager.instance.tftpSender.clearQueue()
            AgentManager.instance.sendKeyNaviInfo()
            SlsNaviReport.send(SlsNaviReport.event_acceptFromDevice, mutableMapOf("event" to "FORCE_REFRESH_ROUTE_DATA"))
        }
        if (info.command != null && CommandId.RESET_AGENT_STATUS_DATA.value == info.command) {
            if (AgentManager.instance.naviState == NaviState.NAVIGATING || AgentManager.instance.naviState == NaviState.NAVIGATING_AMAP) {
                AgentManager.instance.resetAgentStatus()
                SlsNaviReport.send(SlsNaviReport.event_acceptFromDevice, mutableMapOf("event" to "RESET_AGENT_STATUS_DATA"))
            }
        }
        return true
    }

    fun onDestroy() {
        removeGMACommandDataReceiver()
    }

    /**
     * Only SPORT_LOCATION is handed to business logic, and other ids are accepted without action.
     */
    override fun onGlobalCommand(info: CommandInfo<Byte>): Boolean {
        if (info.command != null && CommandId.SPORT_LOCATION.value == info.command) {
            BusinessManager.execBusinessLogic(info)
        }
        return true
    }

    /**
     * Uses the map app module's proxy when mMapAppModule is set, and otherwise falls back to
     * RuntimeAPI.
     */
    fun sendGMACommand(commandInfo: CommandInfo<Byte>?, callback: IResponseCallback<Byte>?) {
        if (mMapAppModule != null) {
            mMapAppModule?.sendGMACommandProxy(commandInfo, callback)
        } else {
            RuntimeAPI.sendGMACommand(commandInfo, callback)
        }
    }

    /**
     * Sends directly through GMAClient, bypassing the module proxy that sendGMACommand prefers.
     */
    fun sendMessage(message: GMAMessageData) {
        GMAClient.getInstance().sendCommand(message, mResponseDataCallback)
    }

}
