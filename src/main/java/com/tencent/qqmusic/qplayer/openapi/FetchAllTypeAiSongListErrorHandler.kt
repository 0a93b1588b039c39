/*
 * Adapts a folder-list callback into a Throwable handler, so any error reaches that callback as an
 * error response built by NetworkClient.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.Folder
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

class FetchAllTypeAiSongListErrorHandler(
    private val callback: (OpenApiResponse<List<Folder>>) -> Unit
) : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(error))
    }
}
