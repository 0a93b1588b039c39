/*
 * Same role as SongOfAlbumErrorHandler. It turns a thrown error into an AlbumSongData error
 * response and hands it to the stored callback.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.AlbumSongData
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal class SongOfAlbumErrorHandler2(callback: (OpenApiResponse<AlbumSongData>) -> Unit) : (Throwable) -> Unit {
    private val mCallback: (OpenApiResponse<AlbumSongData>) -> Unit = callback

    /**
     * Conversion and delivery both go through NetworkClient, so error responses match the form of
     * other album-song failures.
     */
    override fun invoke(it: Throwable) {
        NetworkClient.onReturn(mCallback, NetworkClient.createResponseFromException(it))
    }
}
