/*
 * Converts a throwable into an error response through `NetworkClient.createResponseFromException`
 * and passes it, with the possibly null callback, to `NetworkClient.onReturn`.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal class CreateGreenOrderErrorHandler(
    private val callback: ((OpenApiResponse<String>) -> Unit)?,
) : Function1<Throwable, Unit> {
    override fun invoke(throwable: Throwable) {
        NetworkClient.onReturn(
            callback,
            NetworkClient.createResponseFromException(throwable),
        )
    }
}
