/*
 * Adapts a Throwable into an OpenApiResponse failure built by createResponseFromException and
 * delivers it to the wrapped String callback through onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal class CreateOrEditFolderErrorCallback(
    private val callback: (OpenApiResponse<String>) -> Unit
) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
    }
}
