/*
 * Sends a byte-typed command to the device through RuntimeAPI and suspends the caller until the
 * runtime callback answers, turning the reply payload into a JSONObject or into an exception.
 * Before sending, a trace id, either the one given or a generated one, can be merged into JSON
 * payloads. Each stage is reported to the remote log service: send, failure, null reply, success
 * and cancellation. That service is resolved lazily on first use and shared by all calls.
 */
package com.alibaba.wow.wowmaintab.business

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.wow.agentRuntime.api.RuntimeAPI
import com.alibaba.wow.agentRuntime.command.CommandInfo
import com.alibaba.wow.agentRuntime.command.IResponseCallback
import com.alibaba.wow.commonservice.RemoteLogService
import com.alibaba.wow.router.OService
import com.alibaba.wow.wowmaintab.utils.HomeLog
import com.alibaba.wow.wowmaintab.utils.TraceIdGenerator
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

object DeviceCommander {

    private const val TAG = "HomeDeviceCommander"
    private const val TRACE_ID_KEY = "traceId"

    /**
     * Resolved on first use and then reused by every later send.
     */
    private val logService: RemoteLogService by lazy {
        OService.getService(RemoteLogService::class.java)
    }

    /**
     * 向设备发送指令
     */
    suspend fun sendToDevice(
        command: CommandInfo<Byte>,
        needTraceId: Boolean = true,
        traceId: String? = null
    ): JSONObject = suspendCancellableCoroutine { continuation ->
        if (needTraceId) {
            // A null or empty traceId argument gets a generated id, so passing "" behaves like
            // passing nothing.
            val traceId = if (traceId.isNullOrEmpty()) TraceIdGenerator.generate() else traceId
            // This runs before the send log, so the logged command already carries the id; it
            // changes the caller's command object in place.
            attachTraceId(command, traceId)
        }
        logService.send(TAG, "sendCommand", mapOf("command" to command))

        RuntimeAPI.sendGMACommand(command, object : IResponseCallback<Byte> {
            override fun onFail() {
                // A late or repeated callback after the continuation has finished or been
                // cancelled is only logged and never resumes it again.
                if (!continuation.isActive) {
                    HomeLog.w(TAG, "continue is not active, command: $command")
                    return
                }
                continuation.resumeWithException(Exception("resp fail, command: $command"))
                logService.send(TAG, "sendCommand", 400, "resp failed", mapOf("command" to command))
            }

            override fun onSuccess(data: CommandInfo<Byte>?) {
                if (!continuation.isActive) {
                    HomeLog.w(TAG, "continue is not active, command: $command")
                    return
                }
                if (data == null) {
                    continuation.resumeWithException(Exception("resp data is null, command: $command"))
                    logService.send(TAG, "sendCommand", 401, "resp data is null", mapOf("command" to command))
                    return
                }
                try {
                    // Two cases reach the caller as an exception through the catch below: a
                    // payload that is not a JSON object, or a parse that yields null. The success
                    // log is written only after the resume succeeds.
                    continuation.resume(JSON.parseObject(data.data) ?: throw Exception("resp data is empty, command: $command"))
                    logService.send(TAG, "sendCommand", 200, "resp success", mapOf("command" to command))
                } catch (e: Exception) {
                    continuation.resumeWithException(e)
                }
            }
        })

        // Logged with code 500. The reason may be null when cancellation had no cause.
        continuation.invokeOnCancellation {
            logService.send(TAG, "sendCommand", 500, "resp cancelled", mapOf("command" to command, "reason" to it?.message))
        }
    }

    /**
     * Only JSON_DATA commands are touched; other data types are sent unchanged.
     */
    private fun attachTraceId(command: CommandInfo<Byte>, traceId: String?) {
        if (command.dataType == CommandInfo.GMA_DATA_TYPE.JSON_DATA) {
            if (command.data.isNullOrEmpty()) {
                command.data = JSONObject().apply {
                    put(TRACE_ID_KEY, traceId)
                }.toJSONString()
            } else {
                // Existing fields are kept and any existing traceId key is overwritten. If parsing
                // fails, the data stays as it was and the command is still sent, without an id.
                try {
                    command.data = JSON.parseObject(command.data).apply {
                        put(TRACE_ID_KEY, traceId)
                    }.toJSONString()
                } catch (e: Exception) {
                    HomeLog.e(TAG, "Failed to parse command data as JSON: ${command.data}")
                }
            }
        }
    }
}
