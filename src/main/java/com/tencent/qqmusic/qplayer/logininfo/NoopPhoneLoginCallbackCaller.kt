/*
 * Adapts an optional phone-login callback that takes non-null values into an (Int, String?,
 * PhoneLoginInfo?) function. Invoking it logs a "phoneLogin" step with the code and message under
 * traceId, then hands the result to the callback with nulls replaced. The result is recorded
 * through loginStepCall, not loginEndCall. Each override writes one entry for this class plus one
 * from the interface default.
 */
package com.tencent.qqmusic.qplayer.logininfo

import android.os.SystemClock
import com.tencent.qqmusic.openapisdk.model.PhoneLoginInfo
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusic.sdkmethodmonitor.util.MethodIDGenerator

class NoopPhoneLoginCallbackCaller(
    private val callback: ((Int, String, PhoneLoginInfo) -> Unit)?,
    override val traceId: String
) : NoopCallbackCaller, (Int, String?, PhoneLoginInfo?) -> Unit {

    override fun loginStepCall(traceId: String, name: String, code: Int, msg: String?) {
        val uptimeMillis = SystemClock.uptimeMillis()
        val methodId = MethodIDGenerator.generateId()
        MethodCallLogger.logMethodEntry(
            null, "com/tencent/qqmusic/qplayer/logininfo/NoopPhoneLoginCallbackCaller", "loginStepCall",
            arrayOf<Any?>(traceId, name, code, msg), -1L, uptimeMillis, methodId, null,
            arrayOf("com.tencent.qqmusic.openapisdk.model.insight.ILoginModuleAnalyzeLogic")
        )
        super.loginStepCall(traceId, name, code, msg)
    }

    override fun loginEndCall(traceId: String, code: Int, msg: String?) {
        val uptimeMillis = SystemClock.uptimeMillis()
        val methodId = MethodIDGenerator.generateId()
        MethodCallLogger.logMethodEntry(
            null, "com/tencent/qqmusic/qplayer/logininfo/NoopPhoneLoginCallbackCaller", "loginEndCall",
            arrayOf<Any?>(traceId, code, msg), -1L, uptimeMillis, methodId, null,
            arrayOf("com.tencent.qqmusic.openapisdk.model.insight.ILoginModuleAnalyzeLogic")
        )
        super.loginEndCall(traceId, code, msg)
    }

    fun reportPhoneLogin(code: Int, errInfo: String?, phoneLoginInfo: PhoneLoginInfo?) {
        // The code is logged as given, e.g. reportPhoneLogin(0, null, info) logs step "phoneLogin"
        // with code 0 and a null message.
        loginStepCall(traceId, "phoneLogin", code, errInfo)
        // phoneLoginInfo is not logged; it only reaches the callback, along with the same code and
        // message (none as "" and an empty PhoneLoginInfo).
        callback?.invoke(code, errInfo ?: "", phoneLoginInfo ?: PhoneLoginInfo())
    }

    override fun invoke(p1: Int, p2: String?, p3: PhoneLoginInfo?) = reportPhoneLogin(p1, p2, p3)
}
