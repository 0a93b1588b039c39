/*
 * Turns a throwable into an error OpenApiResponse for a song list callback and delivers it through
 * NetworkClient.onReturn, just like a normal song list result.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.SongListItem
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal class SongListErrorCallback(val callback: (OpenApiResponse<Pair<SongListItem, List<SongInfo>>>) -> Unit) : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(e))
    }
}
