/*
 * Function callback for QR code login poll responses that records each outcome under a login trace
 * id. invoke passes every response to onPollQrCodeResponse, which either ends the trace, logs a
 * "pollQrCodeLoginResult" step, or records nothing. The two overrides log under this class before
 * delegating to the interface defaults.
 */
package com.tencent.qqmusic.qplayer.openapi.internal

import android.os.SystemClock
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusic.sdkmethodmonitor.util.MethodIDGenerator

class NoopPollQrCodeLoginCallbackCaller(
        override val traceId: String
) : NoopCallbackCaller, ((OpenApiResponse<String>) -> Unit) {
    override fun loginStepCall(traceId: String, name: String, code: Int, message: String?) {
        val uptimeMillis = SystemClock.uptimeMillis()
        val methodId = MethodIDGenerator.generateId()
        MethodCallLogger.logMethodEntry(null,
                "com/tencent/qqmusic/qplayer/openapi/internal/NoopPollQrCodeLoginCallbackCaller", "loginStepCall",
                arrayOf<Any?>(traceId, name, code, message), -1L, uptimeMillis, methodId, null,
                arrayOf("com.tencent.qqmusic.openapisdk.model.insight.ILoginModuleAnalyzeLogic"))
        super.loginStepCall(traceId, name, code, message)
    }

    override fun loginEndCall(traceId: String, code: Int, message: String?) {
        val uptimeMillis = SystemClock.uptimeMillis()
        val methodId = MethodIDGenerator.generateId()
        MethodCallLogger.logMethodEntry(null,
                "com/tencent/qqmusic/qplayer/openapi/internal/NoopPollQrCodeLoginCallbackCaller", "loginEndCall",
                arrayOf<Any?>(traceId, code, message), -1L, uptimeMillis, methodId, null,
                arrayOf("com.tencent.qqmusic.openapisdk.model.insight.ILoginModuleAnalyzeLogic"))
        super.loginEndCall(traceId, code, message)
    }

    fun onPollQrCodeResponse(response: OpenApiResponse<String>) {
        // A failure with, for example, ret -5 ends the trace and returns. A failure with ret 0 or
        // -11 falls through, but it then fails the success check below, so nothing is logged for
        // it.
        if (!response.isSuccess) {
            // Codes 0 and -11 do not end the login trace
            if (!listOf(0, -11).contains(response.ret)) {
                loginEndCall(traceId, response.ret, response.errorMsg)
                return
            }
        }
        // Only a successful response with ret 0 logs a step. A success with any other ret, such as
        // 7, records nothing and leaves the trace open.
        if (response.isSuccess && response.ret == 0) {
            loginStepCall(traceId, "pollQrCodeLoginResult", response.ret, response.errorMsg)
        }
    }

    /**
     * Lets the instance be passed as a plain (OpenApiResponse<String>) -> Unit lambda.
     */
    override fun invoke(it: OpenApiResponse<String>) {
        onPollQrCodeResponse(it)
    }
}
