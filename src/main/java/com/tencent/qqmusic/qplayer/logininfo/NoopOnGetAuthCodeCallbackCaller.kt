/*
 * Turns a no-argument callback into a login step record. Each invocation logs a step named
 * "onGetAuthCode" with code 0 and the type string as its message, under the stored traceId. The
 * overrides log an entry for this class, then defer to NoopCallbackCaller's defaults, which log
 * again with the receiver included. None of this class's own methods reach loginEndCall.
 */
package com.tencent.qqmusic.qplayer.logininfo

import android.os.SystemClock
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusic.sdkmethodmonitor.util.MethodIDGenerator

class NoopOnGetAuthCodeCallbackCaller(
    override val traceId: String,
    private val type: String
) : NoopCallbackCaller, () -> Unit {
    override fun loginStepCall(traceId: String, name: String, code: Int, msg: String?) {
        val uptimeMillis = SystemClock.uptimeMillis()
        val methodId = MethodIDGenerator.generateId()
        MethodCallLogger.logMethodEntry(
            null, "com/tencent/qqmusic/qplayer/logininfo/NoopOnGetAuthCodeCallbackCaller", "loginStepCall",
            arrayOf<Any?>(traceId, name, code, msg), -1L, uptimeMillis, methodId, null,
            arrayOf("com.tencent.qqmusic.openapisdk.model.insight.ILoginModuleAnalyzeLogic")
        )
        super.loginStepCall(traceId, name, code, msg)
    }
    override fun loginEndCall(traceId: String, code: Int, msg: String?) {
        val uptimeMillis = SystemClock.uptimeMillis()
        val methodId = MethodIDGenerator.generateId()
        MethodCallLogger.logMethodEntry(
            null, "com/tencent/qqmusic/qplayer/logininfo/NoopOnGetAuthCodeCallbackCaller", "loginEndCall",
            arrayOf<Any?>(traceId, code, msg), -1L, uptimeMillis, methodId, null,
            arrayOf("com.tencent.qqmusic.openapisdk.model.insight.ILoginModuleAnalyzeLogic")
        )
        super.loginEndCall(traceId, code, msg)
    }
    fun reportGetAuthCode() {
        // The code is fixed at 0, so records from callers built with different types differ only
        // in their message.
        loginStepCall(traceId, "onGetAuthCode", 0, type)
    }
    override fun invoke() = reportGetAuthCode()
}
