/*
 * Builds a Throwable handler that turns any error into a response with
 * NetworkClient.createResponseFromException and returns it to the callback through
 * NetworkClient.onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.Album
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal fun fetchLikeListLongAudioErrorHandler(callback: (OpenApiResponse<List<Album>>) -> Unit): (Throwable) -> Unit =
    {
        NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
    }
