/*
 * Error handler for calls that deliver a list of AreaInfo. It converts any thrown error into an
 * error response and returns it through the stored callback.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.AreaInfo
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal class NewAlbumsByAreaErrorHandler(callback: (OpenApiResponse<List<AreaInfo>>) -> Unit) : (Throwable) -> Unit {
    private val mCallback: (OpenApiResponse<List<AreaInfo>>) -> Unit = callback

    /**
     * The Throwable is converted by createResponseFromException and delivered via onReturn, the
     * same return call fetchSongOfAlbum uses.
     */
    override fun invoke(it: Throwable) {
        NetworkClient.onReturn(mCallback, NetworkClient.createResponseFromException(it))
    }
}
