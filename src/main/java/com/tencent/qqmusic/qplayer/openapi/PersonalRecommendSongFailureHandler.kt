package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

// Reports a failed request to the callback as an error response
internal class PersonalRecommendSongFailureHandler(
    private val callback: (OpenApiResponse<List<SongInfo>>) -> Unit
) : (Throwable) -> Unit {
    /**
     * Any Throwable, not only Exception, becomes an error response so the callback still gets a
     * result.
     */
    override fun invoke(it: Throwable) {
        NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
    }
}
