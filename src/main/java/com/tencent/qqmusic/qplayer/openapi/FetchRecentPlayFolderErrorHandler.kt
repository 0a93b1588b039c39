/*
 * Converts a throwable into an error OpenApiResponse for the recent-folder callback, with the
 * Folder list type inferred from the callback, then delivers it through NetworkClient.onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.Folder
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal class FetchRecentPlayFolderErrorHandler(
    private val callback: (OpenApiResponse<List<Folder>>) -> Unit
) : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {
        NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(throwable))
    }
}
