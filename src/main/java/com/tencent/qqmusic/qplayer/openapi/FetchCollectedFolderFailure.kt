/*
 * Turns a Throwable into a failure response with NetworkClient.createResponseFromException and
 * passes it to a collected-folder callback through NetworkClient.onReturn, matching
 * fetchCollectedFolder's callback type.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.Folder
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal class FetchCollectedFolderFailure(private val callback: (OpenApiResponse<List<Folder>>) -> Unit) :
    (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        NetworkClient.onReturn(
            callback,
            NetworkClient.createResponseFromException(e)
        )
    }
}
