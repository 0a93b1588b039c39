/*
 * Adapts a Throwable into a List<SongInfo> OpenApiResponse with
 * NetworkClient.createResponseFromException, then delivers it to the wrapped callback through
 * onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

/**
 * 网络请求错误回调
 */
internal class FetchSongOfAutoShowErrorCallback(
    private val callback: (OpenApiResponse<List<SongInfo>>) -> Unit,
) :
    (Throwable) -> Unit {
    /**
     * Uses onReturn rather than invoking the callback directly.
     */
    override fun invoke(it: Throwable) {
        NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
    }
}
