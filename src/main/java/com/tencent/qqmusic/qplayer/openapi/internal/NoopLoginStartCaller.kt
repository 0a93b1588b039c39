/*
 * Opens a login trace: construction creates a new trace id through NoopStartCaller.createTraceId
 * and records a start entry carrying that id and the given name.
 */
package com.tencent.qqmusic.qplayer.openapi.internal

import android.os.SystemClock
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusic.sdkmethodmonitor.util.MethodIDGenerator

class NoopLoginStartCaller(name: String) : NoopStartCaller {
    override val traceId: String

    fun loginStartCall(traceId: String, name: String) {
        val uptimeMillis = SystemClock.uptimeMillis()
        val methodId = MethodIDGenerator.generateId()
        MethodCallLogger.logMethodEntry(null, "com/tencent/qqmusic/qplayer/openapi/internal/NoopLoginStartCaller",
                "loginStartCall", arrayOf<Any?>(traceId, name), -1L, uptimeMillis, methodId, null,
                arrayOf("com.tencent.qqmusic.openapisdk.model.insight.ILoginModuleAnalyzeLogic"))
    }

    /**
     * traceId must be assigned before loginStartCall uses it. The init block runs once per
     * construction, so every instance logs exactly one start.
     */
    init {
        traceId = super.createTraceId()
        loginStartCall(traceId, name)
    }
}
