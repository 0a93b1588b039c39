/*
 * Turns a thrown exception into an error OpenApiResponse for a recent-album callback, using
 * NetworkClient.createResponseFromException, and delivers it through NetworkClient.onReturn like a
 * normal result.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.Album
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal class FetchRecentPlayAlbumErrorHandler(
    private val callback: (OpenApiResponse<List<Album>>) -> Unit
) : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        val response = NetworkClient.createResponseFromException<List<Album>>(e)
        NetworkClient.onReturn(callback, response)
    }

}
