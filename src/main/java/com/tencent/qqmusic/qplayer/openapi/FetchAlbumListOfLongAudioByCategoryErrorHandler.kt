/*
 * Turns any Throwable into an error OpenApiResponse with NetworkClient.createResponseFromException
 * and passes it to the stored album-list callback through NetworkClient.onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.Album
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal class FetchAlbumListOfLongAudioByCategoryErrorHandler(
    private val callback: (OpenApiResponse<List<Album>>) -> Unit
) : (Throwable) -> Unit {

    override fun invoke(it: Throwable) {
        NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
    }
}
