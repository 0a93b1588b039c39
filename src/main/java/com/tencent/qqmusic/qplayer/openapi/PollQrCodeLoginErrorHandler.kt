/*
 * On a QR-code login polling error, this handler notifies the NoopPollQrCodeLoginCallbackCaller
 * first and then the callback, each with the failure response built from the Throwable.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.qplayer.openapi.internal.NoopPollQrCodeLoginCallbackCaller
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

class PollQrCodeLoginErrorHandler(
    private val loginCallback: NoopPollQrCodeLoginCallbackCaller,
    private val callback:(OpenApiResponse<String>) -> Unit
) : (Throwable) -> Unit {

    override fun invoke(it: Throwable) {
        // createResponseFromException is called separately for each receiver.
        loginCallback.onPollQrCodeResponse(NetworkClient.createResponseFromException(it))
        NetworkClient.onReturn(
            callback,
            NetworkClient.createResponseFromException(it)
        )
    }
}
