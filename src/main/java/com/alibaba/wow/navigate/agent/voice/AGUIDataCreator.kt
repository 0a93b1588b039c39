/*
 * Builds the JSON payloads and CommandInfo objects that agent tasks send as AGUI commands. A task
 * calls createAgentPayload, optionally setErrorMessage, then buildSendCommand with the serialized
 * payload. Every CommandInfo built here has AGUI_TYPE. Payloads from the create functions carry
 * dateVersion as "version".
 */
package com.alibaba.wow.navigate.agent.voice

import com.alibaba.fastjson.JSONObject
import com.alibaba.wow.agentRuntime.command.CommandInfo
import com.amap.llm.agent.api.AMapAgentQueryResult

object AGUIDataCreator {

    const val navi_eventNs = "AliGenie.Navigation"
    const val location_eventNs = "AliGenie.Location"
    const val routine_eventNs = "AliGenie.Routine"
    const val dateVersion = "1.0.0"

    fun createPayload(): JSONObject {
        val result = JSONObject()
        result["version"] = dateVersion
        return result
    }

    fun createAgentPayload(result: AMapAgentQueryResult): JSONObject {
        val payload = JSONObject()
        payload["index"] = result.sequence
        payload["text"] = result.summary
        payload["outState"] = result.stateType
        payload["dataType"] = result.actionType
        payload["outSession"] = result.sessionId
        payload["taskId"] = result.taskId
        payload["tppTrace"] = result.tppTrace
        payload["version"] = dateVersion
        return payload
    }

    /**
     * These are the same fields as createAgentPayload except "text", so the summary is left out.
     */
    fun createAgentSlsReportPayload(result: AMapAgentQueryResult): JSONObject {
        val payload = JSONObject()
        payload["index"] = result.sequence
        payload["outState"] = result.stateType
        payload["dataType"] = result.actionType
        payload["outSession"] = result.sessionId
        payload["taskId"] = result.taskId
        payload["tppTrace"] = result.tppTrace
        payload["version"] = dateVersion
        return payload
    }

    /**
     * Call this after createAgentPayload so it can overwrite "text". It only acts when the summary
     * is null or empty and errorCode is nonzero; for example, summary "" with errorCode 0 keeps
     * the empty text.
     */
    fun setErrorMessage(result: AMapAgentQueryResult, payload: JSONObject) {
        if (result.summary.isNullOrEmpty() && result.errorCode != 0) {
            payload["text"] = result.errorMessage
        }
    }

    /**
     * The namespace is always navi_eventNs; payload must already be serialized JSON.
     */
    fun buildSendCommand(eventName: String, payload: String): CommandInfo<String> {
        val commandInfo = CommandInfo<String>()
        commandInfo.commandType = CommandInfo.COMMAND_TYPE.AGUI_TYPE
        commandInfo.namespace = navi_eventNs
        commandInfo.command = eventName
        commandInfo.data = payload
        return commandInfo
    }

    /**
     * The namespace literal matches routine_eventNs; data becomes {"cmdCode": cmdCode}.
     */
    fun buildPreciseCommand(cmdCode: String): CommandInfo<String> {
        val commandInfo = CommandInfo<String>()
        commandInfo.commandType = CommandInfo.COMMAND_TYPE.AGUI_TYPE
        commandInfo.namespace = "AliGenie.Routine"
        commandInfo.command = "PreciseAction"
        val payload = JSONObject()
        payload["cmdCode"] = cmdCode
        commandInfo.data = payload.toJSONString()
        return commandInfo
    }

    /**
     * Works like buildSendCommand but takes the namespace from the caller, such as
     * location_eventNs.
     */
    fun buildEvent(eventName: String, eventNs: String, payload: String): CommandInfo<String> {
        val commandInfo = CommandInfo<String>()
        commandInfo.commandType = CommandInfo.COMMAND_TYPE.AGUI_TYPE
        commandInfo.namespace = eventNs
        commandInfo.command = eventName
        commandInfo.data = payload
        return commandInfo
    }
}
