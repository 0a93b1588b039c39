/*
 * Adapts a Throwable into an OpenApiResponse failure built by createResponseFromException and
 * passes it to the wrapped Boolean callback via onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal class DeleteFolderErrorCallback(
    private val callback: (OpenApiResponse<Boolean>) -> Unit
) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
    }
}
