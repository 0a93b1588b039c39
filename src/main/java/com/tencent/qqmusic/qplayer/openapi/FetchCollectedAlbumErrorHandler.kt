/*
 * Serves as a Throwable handler: it turns any error into an album-list error response with
 * NetworkClient.createResponseFromException and delivers it to the callback through
 * NetworkClient.onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.Album
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal class FetchCollectedAlbumErrorHandler(
    private val callback: (OpenApiResponse<List<Album>>) -> Unit
) : (Throwable) -> Unit {

    override fun invoke(throwable: Throwable) {
        val errorResponse = NetworkClient.createResponseFromException<List<Album>>(throwable)
        NetworkClient.onReturn(callback, errorResponse)
    }
}
