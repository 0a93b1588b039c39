/*
 * Marks the start of a login. Construction creates a new trace id through NoopStartCaller's
 * createTraceId and immediately logs a "loginStartCall" entry with that id and the given name.
 */
package com.tencent.qqmusic.qplayer.logininfo

import android.os.SystemClock
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusic.sdkmethodmonitor.util.MethodIDGenerator

class NoopLoginStartCaller(name: String) : NoopStartCaller {
    /**
     * Must be initialised before init runs: property initialisers and init blocks execute in
     * declaration order, and init reads this value.
     */
    override val traceId = super.createTraceId()

   init {
       logLoginStart(traceId, name)
   }

    // Only records the login start for the method monitor.
    fun logLoginStart(traceId: String, name: String) {
        val uptimeMillis = SystemClock.uptimeMillis()
        val methodId = MethodIDGenerator.generateId()
        MethodCallLogger.logMethodEntry(
            null, "com/tencent/qqmusic/qplayer/logininfo/NoopLoginStartCaller", "loginStartCall",
            arrayOf<Any?>(traceId, name), -1L, uptimeMillis, methodId, null,
            arrayOf("com.tencent.qqmusic.openapisdk.model.insight.ILoginModuleAnalyzeLogic")
        )
    }
}
