/*
 * Converts a Throwable into a failure via NetworkClient.createResponseFromException and delivers
 * it to a single-Folder callback through NetworkClient.onReturn, matching the callback type
 * fetchFolderDetail takes.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.Folder
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal class FetchFolderDetailFailure(private val callback: (OpenApiResponse<Folder>) -> Unit) :
    (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        NetworkClient.onReturn(
            callback,
            NetworkClient.createResponseFromException(e)
        )
    }
}
