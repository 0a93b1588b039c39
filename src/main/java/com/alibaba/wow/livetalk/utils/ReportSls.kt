/*
 * Sends log events to RemoteLogService under the fixed source "WowLiveTalk". sendEvent passes a
 * caller-chosen event name, while sendCount always uses the "count" event and puts the phase and
 * count into the params map. Both methods copy the caller's params into a new map and add the
 * trace id stored by setTraceId. The id must therefore be set before any report that should carry
 * it.
 */
package com.alibaba.wow.livetalk.utils

import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.commonservice.RemoteLogService
import com.alibaba.wow.router.OService

object ReportSls {
    const val TAG = "SlsSend"

    const val EVENT_COUNT = "count"
    const val EVENT_STOP = "stop"

    const val EVENT_INIT_ENGINE = "initEngine"
    const val EVENT_JOIN_CHANNEL = "joinChannel"
    const val EVENT_GENERATE_TOKEN = "generateToken"
    const val EVENT_NOTIFY_SUBSCRIBE = "notifySubscribe"
    const val EVENT_NOTIFY_SUBSCRIBE_AGAIN = "notifySubscribeAgain"

    const val EVENT_RTC_ERROR = "rtcError"
    const val EVENT_GMA_ERROR = "gmaError"

    /**
     * Null until setTraceId is called; while it is null, reports carry no gmaTraceId key.
     */
    private var traceId: String? = null

    private val logSource: String = "WowLiveTalk"

    /**
     * lazy delays the OService lookup until the first send, and later sends reuse the same
     * service.
     */
    private val remoteLogServiceDelegate =
        lazy { OService.getService(RemoteLogService::class.java) }

    val remoteLogService: RemoteLogService
        get() = remoteLogServiceDelegate.value

    fun sendEvent(
        event: String,
        code: Int,
        message: String,
        params: Map<String, Any>? = null
    ) {
        // Copying into a fresh map leaves the caller's map untouched; gmaTraceId is added after
        // the copy, so it replaces any caller entry with that key.
        val reportParams = mutableMapOf<String, Any>()
        params?.let {
            reportParams.putAll(it)
        }
        traceId?.let {
            reportParams["gmaTraceId"] = it
        }
        remoteLogService.send(
            logSource,
            event,
            code,
            message,
            reportParams
        )
    }

    //phase为 时间点 event为 count
    fun sendCount(
        phase: String,
        code: Int,
        message: String,
        params: Map<String, Any>? = null,
        count: Int = 0
    ) {
        val reportParams = mutableMapOf<String, Any>()
        params?.let {
            reportParams.putAll(it)
        }
        traceId?.let {
            reportParams["gmaTraceId"] = it
        }
        // An empty phase is left out, so a caller-supplied "phase" entry then stays; a non-empty
        // phase replaces it.
        if (phase.isNotEmpty()) {
            reportParams["phase"] = phase
        }
        // count is always written, replacing any "count" entry from the caller.
        reportParams["count"] = count
        remoteLogService.send(
            logSource,
            EVENT_COUNT,
            code,
            message,
            reportParams  // 所有参数都在 params 对象里
        )
    }

    fun setTraceId(id: String) {
        traceId = id
        LogUtils.d(TAG, "setTraceId: $traceId")
    }
}
