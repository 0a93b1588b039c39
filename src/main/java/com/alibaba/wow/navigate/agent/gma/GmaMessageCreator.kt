/*
 * Builds GMA messages and runtime commands that all target the navigation namespace. createMessage
 * is the shared constructor for notify, request and response messages, which differ only in their
 * request type. buildGmaSendCommand wraps a command id and a string payload in a CommandInfo of
 * GMA type for the agent runtime.
 */
package com.alibaba.wow.navigate.agent.gma

import com.alibaba.wow.agentRuntime.command.CommandInfo
import com.alibaba.wow.commonservice.gma.GMAMessageData

object GmaMessageCreator {

    private fun createMessage(requestType: GMAMessageData.GMAPDURequestType, commandId: Byte, jsonString: String): GMAMessageData {
        return GMAMessageData(requestType, GMAMessageData.GMAPDUNameSpace.NAVI_NAMESPACE, commandId, jsonString)
    }

    /**
     * Stores the namespace in its value() form, whereas the message builders pass the enum itself.
     */
    fun buildGmaSendCommand(commandId: Byte, data: String): CommandInfo<Byte> {
        val info = CommandInfo<Byte>()
        info.commandType = CommandInfo.COMMAND_TYPE.GMA_TYPE
        info.namespace = GMAMessageData.GMAPDUNameSpace.NAVI_NAMESPACE.value()
        info.command = commandId
        info.data = data
        return info
    }

    fun createNotify(commandId: Byte, jsonString: String): GMAMessageData =
        createMessage(GMAMessageData.GMAPDURequestType.NOTIFY, commandId, jsonString)

    fun createRequest(commandId: Byte, jsonString: String): GMAMessageData =
        createMessage(GMAMessageData.GMAPDURequestType.REQUEST, commandId, jsonString)

    fun createResponse(commandId: Byte, jsonString: String): GMAMessageData =
        createMessage(GMAMessageData.GMAPDURequestType.RESPONSE, commandId, jsonString)
}
