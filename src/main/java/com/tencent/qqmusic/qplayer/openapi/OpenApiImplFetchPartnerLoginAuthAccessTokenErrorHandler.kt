/*
 * Converts a Throwable from the partner-login token fetch into an error OpenApiResponse through
 * NetworkClient and delivers it to the string callback.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal class OpenApiImplFetchPartnerLoginAuthAccessTokenErrorHandler(
    private val callback: (OpenApiResponse<String>) -> Unit,
) : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(e))
    }
}
