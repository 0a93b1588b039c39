/*
 * Shared by the login callback callers, this exposes the trace id of one login flow and supplies
 * default loginStepCall and loginEndCall bodies. Each default only records an entry with
 * MethodCallLogger, passing the receiver and the arguments, the current uptime and a freshly
 * generated method id. Implementations log their own entry and then reach these defaults through
 * super.
 */
package com.tencent.qqmusic.qplayer.openapi.internal

import android.os.SystemClock
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusic.sdkmethodmonitor.util.MethodIDGenerator

interface NoopCallbackCaller {

    val traceId: String

    /**
     * Records an intermediate step of the trace, identified by name, together with its result code
     * and message.
     */
    fun loginStepCall(traceId: String, name: String, code: Int, message: String?) {
        // Record the call for the method monitor
        val uptimeMillis = SystemClock.uptimeMillis()
        val methodId = MethodIDGenerator.generateId()
        MethodCallLogger.logMethodEntry(null,
                "com/tencent/qqmusic/qplayer/openapi/internal/NoopCallbackCaller\$DefaultImpls", "loginStepCall",
                arrayOf<Any?>(this, traceId, name, code, message), -1L, uptimeMillis, methodId, null,
                arrayOf("com.tencent.qqmusic.openapisdk.model.insight.ILoginModuleAnalyzeLogic"))
    }

    /**
     * Records the end of the trace; in the callers shown, this happens on a failure or on a final
     * result.
     */
    fun loginEndCall(traceId: String, code: Int, message: String?) {
        // Record the call for the method monitor
        val uptimeMillis = SystemClock.uptimeMillis()
        val methodId = MethodIDGenerator.generateId()
        MethodCallLogger.logMethodEntry(null,
                "com/tencent/qqmusic/qplayer/openapi/internal/NoopCallbackCaller\$DefaultImpls", "loginEndCall",
                arrayOf<Any?>(this, traceId, code, message), -1L, uptimeMillis, methodId, null,
                arrayOf("com.tencent.qqmusic.openapisdk.model.insight.ILoginModuleAnalyzeLogic"))
    }
}
