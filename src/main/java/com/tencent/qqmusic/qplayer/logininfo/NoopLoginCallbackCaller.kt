/*
 * Wraps an optional (Boolean, String) login-result callback as a (Boolean, String?) function.
 * Invoking it logs the end of the login under traceId, then forwards the result to the wrapped
 * callback if there is one. Both overrides log an entry for this class and then the interface
 * default's entry, so one completion writes two end records.
 */
package com.tencent.qqmusic.qplayer.logininfo

import android.os.SystemClock
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusic.sdkmethodmonitor.util.MethodIDGenerator

class NoopLoginCallbackCaller(
    private val callback: ((Boolean, String) -> Unit)?,
    override val traceId: String
) : NoopCallbackCaller, (Boolean, String?) -> Unit {

    override fun loginStepCall(traceId: String, name: String, code: Int, msg: String?) {
        val uptimeMillis = SystemClock.uptimeMillis()
        val methodId = MethodIDGenerator.generateId()
        MethodCallLogger.logMethodEntry(
            null, "com/tencent/qqmusic/qplayer/logininfo/NoopLoginCallbackCaller", "loginStepCall",
            arrayOf<Any?>(traceId, name, code, msg), -1L, uptimeMillis, methodId, null,
            arrayOf("com.tencent.qqmusic.openapisdk.model.insight.ILoginModuleAnalyzeLogic")
        )
        super.loginStepCall(traceId, name, code, msg)
    }

    override fun loginEndCall(traceId: String, code: Int, msg: String?) {
        val uptimeMillis = SystemClock.uptimeMillis()
        val methodId = MethodIDGenerator.generateId()
        MethodCallLogger.logMethodEntry(
            null, "com/tencent/qqmusic/qplayer/logininfo/NoopLoginCallbackCaller", "loginEndCall",
            arrayOf<Any?>(traceId, code, msg), -1L, uptimeMillis, methodId, null,
            arrayOf("com.tencent.qqmusic.openapisdk.model.insight.ILoginModuleAnalyzeLogic")
        )
        super.loginEndCall(traceId, code, msg)
    }

    fun complete(success: Boolean, msg: String?) {
        // Success maps to code 1 and failure to 0, e.g. complete(false, "denied") logs
        // loginEndCall(traceId, 0, "denied").
        loginEndCall(traceId, if (success) 1 else 0, msg)
        // The caller's callback gets the same flag and message that were logged (no message as "").
        this.callback?.invoke(success, msg ?: "")
    }

    /**
     * Lets this object be passed wherever a result lambda with a nullable message is expected.
     */
    override fun invoke(p1: Boolean, p2: String?) = complete(p1, p2)
}
