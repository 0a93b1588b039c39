/*
 * Adapts a thrown exception into a callback result: invoking it with a Throwable builds an error
 * response from that exception and hands it to the stored callback through NetworkClient.onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal class FetchSongOfSingerErrorHandler(
    private val callback: (resp: OpenApiResponse<List<SongInfo>>) -> Unit
) : (Throwable) -> Unit {

    override fun invoke(throwable: Throwable) {
        NetworkClient.onReturn(
            callback, NetworkClient.createResponseFromException(throwable)
        )
    }
}
