/*
 * Turns a thrown error into an error OpenApiResponse for an album list and delivers it to the
 * callback through NetworkClient.onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.Album
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal fun fetchAlbumOfSingerErrorHandler(callback: (OpenApiResponse<List<Album>>) -> Unit) = { e: Throwable ->
    val result = NetworkClient.createResponseFromException<List<Album>>(e)
    NetworkClient.onReturn(callback, result)
}
