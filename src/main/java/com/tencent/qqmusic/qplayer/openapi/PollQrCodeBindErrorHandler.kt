/*
 * Turns a Throwable from QR-code bind polling into a failure response via NetworkClient and passes
 * it to the String-typed callback through onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal class PollQrCodeBindErrorHandler(
    private val callback: (OpenApiResponse<String>) -> Unit
) : (Throwable) -> Unit{

    override fun invoke(it: Throwable) {
        NetworkClient.onReturn(
            callback,
            NetworkClient.createResponseFromException(it)
        )
    }
}
