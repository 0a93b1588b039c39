/*
 * Wraps the song-list-square callback so that a thrown error is converted by NetworkClient into an
 * OpenApiResponse and returned through onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.Folder
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

/**
 * 网络请求错误回调
 */
internal class FetchGetSongListSquareErrorCallback(
    private val callback: (OpenApiResponse<List<Folder>>) -> Unit,
) :
    (Throwable) -> Unit {
    /**
     * Routes through onReturn rather than calling the callback directly.
     */
    override fun invoke(it: Throwable) {
        NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
    }
}
