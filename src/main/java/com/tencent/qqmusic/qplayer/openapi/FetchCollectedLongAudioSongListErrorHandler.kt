/*
 * Builds a Throwable handler that turns any error into a response with
 * NetworkClient.createResponseFromException and delivers it through NetworkClient.onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal fun fetchCollectedLongAudioSongListErrorHandler(callback: (OpenApiResponse<List<SongInfo>>) -> Unit): (Throwable) -> Unit =
    {
        NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
    }
