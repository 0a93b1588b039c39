/*
 * Interface for login-trace callers: implementers supply a traceId, and the two default methods
 * record a login step or the end of a login. Each record goes to MethodCallLogger with a fresh
 * method id and the current uptime. Each implementing class here overrides both methods, logs its
 * own entry and then delegates here, so one call yields two records.
 */
package com.tencent.qqmusic.qplayer.logininfo

import android.os.SystemClock
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusic.sdkmethodmonitor.util.MethodIDGenerator

interface NoopCallbackCaller {

    // Default bodies only record the call for the method monitor.
    fun loginStepCall(traceId: String, name: String, code: Int, msg: String?) {
        val uptimeMillis = SystemClock.uptimeMillis()
        val methodId = MethodIDGenerator.generateId()
        // Unlike the overrides, the argument array here starts with the receiver itself.
        MethodCallLogger.logMethodEntry(
            null, "com/tencent/qqmusic/qplayer/logininfo/NoopCallbackCaller\$DefaultImpls", "loginStepCall",
            arrayOf<Any?>(this, traceId, name, code, msg), -1L, uptimeMillis, methodId, null,
            arrayOf("com.tencent.qqmusic.openapisdk.model.insight.ILoginModuleAnalyzeLogic")
        )
    }

    fun loginEndCall(traceId: String, code: Int, msg: String?) {
        val uptimeMillis = SystemClock.uptimeMillis()
        val methodId = MethodIDGenerator.generateId()
        MethodCallLogger.logMethodEntry(
            null, "com/tencent/qqmusic/qplayer/logininfo/NoopCallbackCaller\$DefaultImpls", "loginEndCall",
            arrayOf<Any?>(this, traceId, code, msg), -1L, uptimeMillis, methodId, null,
            arrayOf("com.tencent.qqmusic.openapisdk.model.insight.ILoginModuleAnalyzeLogic")
        )
    }

    /**
     * Identifies the login trace; the convenience methods of implementers pass this value as the
     * traceId argument.
     */
    val traceId: String
}
