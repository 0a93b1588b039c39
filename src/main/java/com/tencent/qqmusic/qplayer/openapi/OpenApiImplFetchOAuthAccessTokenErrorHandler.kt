/*
 * Turns a Throwable from the OAuth access-token fetch into a failed OpenApiResponse and sends it
 * through NetworkClient.onReturn, just like a server reply.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal class OpenApiImplFetchOAuthAccessTokenErrorHandler(
    private val callback: (OpenApiResponse<String>) -> Unit,
) : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(e))
    }
}
