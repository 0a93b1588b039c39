/*
 * Adapts a folder-list callback into a Throwable handler: any throwable becomes a failure response
 * from createResponseFromException, delivered through NetworkClient.onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.Folder
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal class FetchGetAiSongListErrorHandler(
    private val callback: (response: OpenApiResponse<List<Folder>>) -> Unit
): (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
    }
}
