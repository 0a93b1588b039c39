/*
 * Wraps an album-list callback so that any Throwable becomes a failed response from
 * NetworkClient.createResponseFromException, which is delivered through NetworkClient.onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.Album
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal class FetchGuessLikeLongAudioErrorCallback(
    private val callback: (OpenApiResponse<List<Album>>) -> Unit
) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
    }

}
