/*
 * Acts as a function callback for the QR code login response, turning that response into a trace
 * record under traceId. invoke hands each response to onQrCodeResponse. That method closes the
 * trace with loginEndCall when the request failed and otherwise logs a "getQrCode" step. Either
 * override records an entry under this class and then calls the interface default, so one response
 * yields two records.
 */
package com.tencent.qqmusic.qplayer.openapi.internal

import android.os.SystemClock
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.LoginQRCode
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusic.sdkmethodmonitor.util.MethodIDGenerator

class NoopGetQrCodeCallbackCaller(
        override val traceId: String
) : NoopCallbackCaller, ((OpenApiResponse<LoginQRCode>) -> Unit) {

    override fun loginStepCall(traceId: String, name: String, code: Int, message: String?) {
        val uptimeMillis = SystemClock.uptimeMillis()
        val methodId = MethodIDGenerator.generateId()
        MethodCallLogger.logMethodEntry(null,
                "com/tencent/qqmusic/qplayer/openapi/internal/NoopGetQrCodeCallbackCaller", "loginStepCall",
                arrayOf<Any?>(traceId, name, code, message), -1L, uptimeMillis, methodId, null,
                arrayOf("com.tencent.qqmusic.openapisdk.model.insight.ILoginModuleAnalyzeLogic"))
        super.loginStepCall(traceId, name, code, message)
    }

    override fun loginEndCall(traceId: String, code: Int, message: String?) {
        val uptimeMillis = SystemClock.uptimeMillis()
        val methodId = MethodIDGenerator.generateId()
        MethodCallLogger.logMethodEntry(null,
                "com/tencent/qqmusic/qplayer/openapi/internal/NoopGetQrCodeCallbackCaller", "loginEndCall",
                arrayOf<Any?>(traceId, code, message), -1L, uptimeMillis, methodId, null,
                arrayOf("com.tencent.qqmusic.openapisdk.model.insight.ILoginModuleAnalyzeLogic"))
        super.loginEndCall(traceId, code, message)
    }

    fun onQrCodeResponse(response: OpenApiResponse<LoginQRCode>) {
        // A failed response ends the trace with its ret and errorMsg, while a successful one only
        // marks a step and leaves the trace open.
        if (!response.isSuccess) {
            loginEndCall(traceId, response.ret, response.errorMsg)
        } else {
            loginStepCall(traceId, "getQrCode", response.ret, response.errorMsg)
        }
    }

    /**
     * Implementing (OpenApiResponse<LoginQRCode>) -> Unit lets an instance be passed wherever a
     * plain lambda callback is expected.
     */
    override fun invoke(it: OpenApiResponse<LoginQRCode>) {
        onQrCodeResponse(it)
    }
}
