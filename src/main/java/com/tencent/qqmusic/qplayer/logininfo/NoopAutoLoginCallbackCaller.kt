/*
 * Adapts a (LoginError) -> Unit callback into an end-of-login record: invoking it with an error
 * logs loginEndCall under the stored traceId with the error's code and message. Each override
 * first logs its own entry under this class's name. It then calls the interface default, which
 * logs a second entry that also carries the instance.
 */
package com.tencent.qqmusic.qplayer.logininfo

import android.os.SystemClock
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusic.sdkmethodmonitor.util.MethodIDGenerator

class NoopAutoLoginCallbackCaller(
    override val traceId: String
) : NoopCallbackCaller, (LoginError) -> Unit {

    override fun loginStepCall(traceId: String, name: String, code: Int, msg: String?) {
        val uptimeMillis = SystemClock.uptimeMillis()
        val methodId = MethodIDGenerator.generateId()
        MethodCallLogger.logMethodEntry(
            null, "com/tencent/qqmusic/qplayer/logininfo/NoopAutoLoginCallbackCaller", "loginStepCall",
            arrayOf<Any?>(traceId, name, code, msg), -1L, uptimeMillis, methodId, null,
            arrayOf("com.tencent.qqmusic.openapisdk.model.insight.ILoginModuleAnalyzeLogic")
        )
        // Without this super call only one record would be written; the default adds the entry
        // that includes the receiver.
        super.loginStepCall(traceId, name, code, msg)
    }

    override fun loginEndCall(traceId: String, code: Int, msg: String?) {
        val uptimeMillis = SystemClock.uptimeMillis()
        val methodId = MethodIDGenerator.generateId()
        MethodCallLogger.logMethodEntry(
            null, "com/tencent/qqmusic/qplayer/logininfo/NoopAutoLoginCallbackCaller", "loginEndCall",
            arrayOf<Any?>(traceId, code, msg), -1L, uptimeMillis, methodId, null,
            arrayOf("com.tencent.qqmusic.openapisdk.model.insight.ILoginModuleAnalyzeLogic")
        )
        super.loginEndCall(traceId, code, msg)
    }

    fun reportError(err: LoginError) {
        // All errors reported through one caller share the trace id it was built with, so they
        // group under one trace.
        loginEndCall(traceId, err.code, err.msg)
    }

    override fun invoke(err: LoginError) {
        reportError(err)
    }
}
