package com.tencent.qqmusic.qplayer.openapi.internal

import com.tencent.qqmusic.openapisdk.core.login.IPartnerNetworkCallback
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse

/**
 * Reports the result of updating the third-party account as a login step, then forwards it to the delegate.
 */
internal class NoopUpdateThirdPartyAccountCallbackCaller(
    private val delegate: IPartnerNetworkCallback?,
    override val traceId: String
) : IPartnerNetworkCallback, NoopCallbackCaller {
    /**
     * A null response is still logged as ret -1, so every call records the step; the delegate then
     * receives the same response, null included.
     */
    override fun onResult(response: OpenApiResponse<String>?) {
        loginStepCall(
            traceId, "updateThirdPartyAccount",
            response?.ret ?: -1,
            response?.errorMsg
        )
        delegate?.onResult(response)
    }
}
