/*
 * Turns a throwable raised while fetching listen-together recommendations into an error response
 * via `NetworkClient.createResponseFromException`. That response goes to `NetworkClient.onReturn`
 * together with the optional callback.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.aiaccompany.AiListenTogetherRecSongs
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal class FetchAiListenTogetherRecSongErrorHandler(
    private val callback: ((OpenApiResponse<AiListenTogetherRecSongs>) -> Unit)?,
) : Function1<Throwable, Unit> {
    override fun invoke(throwable: Throwable) {
        NetworkClient.onReturn(
            callback,
            NetworkClient.createResponseFromException(throwable),
        )
    }
}
