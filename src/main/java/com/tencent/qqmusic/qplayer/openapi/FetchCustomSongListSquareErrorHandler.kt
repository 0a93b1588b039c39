/*
 * Adapts a song list square callback into a (Throwable) -> Unit handler that converts the
 * throwable into a failure response via NetworkClient and returns it through onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.SongListItem
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal class FetchCustomSongListSquareErrorHandler(
    private val callback: (OpenApiResponse<List<SongListItem>>) -> Unit
) : (Throwable) -> Unit {
    override fun invoke(p1: Throwable) {
        NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(p1))
    }
}
