/*
 * Converts any Throwable into an error OpenApiResponse and delivers it to the same Int callback
 * and onReturn path that FetchSingerFavState uses.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal class FetchSingerFavStateErrorHandler(val callback: (OpenApiResponse<Int>) -> Unit) : (
    Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(error))
    }
}
