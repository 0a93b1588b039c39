/*
 * Wraps an optional IPartnerNetworkCallback for a third-party account login request and closes the
 * login trace when the result arrives. onResult calls loginEndCall with the response code and
 * message. That override records an entry under this class and then the interface default records
 * another, after which the same response is forwarded to the delegate.
 */
package com.tencent.qqmusic.qplayer.openapi.internal

import android.os.SystemClock
import com.tencent.qqmusic.openapisdk.core.login.IPartnerNetworkCallback
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusic.sdkmethodmonitor.util.MethodIDGenerator

class NoopThirdPartyAccountLoginCallbackCaller(
        private val delegate: IPartnerNetworkCallback?,
        override val traceId: String
) : NoopCallbackCaller, IPartnerNetworkCallback {

    /**
     * onResult in this class does not call this override; when it is called, it logs under this
     * class name and then runs the interface default.
     */
    override fun loginStepCall(traceId: String, name: String, code: Int, message: String?) {
        val uptimeMillis = SystemClock.uptimeMillis()
        val methodId = MethodIDGenerator.generateId()
        MethodCallLogger.logMethodEntry(null,
                "com/tencent/qqmusic/qplayer/openapi/internal/NoopThirdPartyAccountLoginCallbackCaller",
                "loginStepCall", arrayOf<Any?>(traceId, name, code, message), -1L, uptimeMillis, methodId, null,
                arrayOf("com.tencent.qqmusic.openapisdk.model.insight.ILoginModuleAnalyzeLogic"))
        super.loginStepCall(traceId, name, code, message)
    }

    override fun loginEndCall(traceId: String, code: Int, message: String?) {
        val uptimeMillis = SystemClock.uptimeMillis()
        val methodId = MethodIDGenerator.generateId()
        MethodCallLogger.logMethodEntry(null,
                "com/tencent/qqmusic/qplayer/openapi/internal/NoopThirdPartyAccountLoginCallbackCaller", "loginEndCall",
                arrayOf<Any?>(traceId, code, message), -1L, uptimeMillis, methodId, null,
                arrayOf("com.tencent.qqmusic.openapisdk.model.insight.ILoginModuleAnalyzeLogic"))
        super.loginEndCall(traceId, code, message)
    }

    override fun onResult(response: OpenApiResponse<String>?) {
        // Every result, whether successful or not, ends the trace. A null response is reported as
        // code -1 with a null message.
        loginEndCall(traceId, response?.ret ?: -1, response?.errorMsg)
        // The delegate receives the response only after logging, and with a null delegate the
        // result is logged but not passed on.
        delegate?.onResult(response)
    }
}
