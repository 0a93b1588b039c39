/*
 * Builds a Throwable handler that turns any exception into an OpenApiResponse through
 * NetworkClient and delivers it to the given callback.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal fun operSongOfMyLikeSongListErrorHandler(
    callback: (OpenApiResponse<Boolean>) -> Unit
): (Throwable) -> Unit = {
    NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
}
