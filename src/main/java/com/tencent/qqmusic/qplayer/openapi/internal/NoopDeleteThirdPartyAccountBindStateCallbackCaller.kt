/*
 * Wraps an optional IPartnerNetworkCallback for the request that deletes a third-party account
 * bind state, recording the result under a login trace id before passing it on. onResult logs a
 * step named "deleteThirdPartyAccountBindState" through loginStepCall. That override records its
 * own entry, then the interface default records another, and afterwards the same response is
 * forwarded to the delegate.
 */
package com.tencent.qqmusic.qplayer.openapi.internal

import android.os.SystemClock
import com.tencent.qqmusic.openapisdk.core.login.IPartnerNetworkCallback
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusic.sdkmethodmonitor.util.MethodIDGenerator

class NoopDeleteThirdPartyAccountBindStateCallbackCaller(
        private val delegate: IPartnerNetworkCallback?,
        override val traceId: String
) : NoopCallbackCaller, IPartnerNetworkCallback {

    override fun loginStepCall(traceId: String, name: String, code: Int, message: String?) {
        val uptimeMillis = SystemClock.uptimeMillis()
        val methodId = MethodIDGenerator.generateId()
        MethodCallLogger.logMethodEntry(null,
                "com/tencent/qqmusic/qplayer/openapi/internal/NoopDeleteThirdPartyAccountBindStateCallbackCaller",
                "loginStepCall", arrayOf<Any?>(traceId, name, code, message), -1L, uptimeMillis, methodId, null,
                arrayOf("com.tencent.qqmusic.openapisdk.model.insight.ILoginModuleAnalyzeLogic"))
        // Each override logs under this class's name, and the default then logs under the
        // interface's, so one call gives two entries.
        super.loginStepCall(traceId, name, code, message)
    }

    override fun loginEndCall(traceId: String, code: Int, message: String?) {
        val uptimeMillis = SystemClock.uptimeMillis()
        val methodId = MethodIDGenerator.generateId()
        MethodCallLogger.logMethodEntry(null,
                "com/tencent/qqmusic/qplayer/openapi/internal/NoopDeleteThirdPartyAccountBindStateCallbackCaller",
                "loginEndCall", arrayOf<Any?>(traceId, code, message), -1L, uptimeMillis, methodId, null,
                arrayOf("com.tencent.qqmusic.openapisdk.model.insight.ILoginModuleAnalyzeLogic"))
        super.loginEndCall(traceId, code, message)
    }

    override fun onResult(response: OpenApiResponse<String>?) {
        // A null response is logged with code -1 and a null message, and it still reaches the
        // delegate unchanged. Only a step is recorded here, so the trace is not closed.
        loginStepCall(traceId, "deleteThirdPartyAccountBindState", response?.ret
                ?: -1, response?.errorMsg)
        // Logging happens before forwarding. A null delegate just skips the forwarding.
        delegate?.onResult(response)
    }
}
