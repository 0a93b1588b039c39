/*
 * Acts as a (Throwable) -> Unit: it converts the exception into an error response through
 * NetworkClient and passes it to the JsonObject callback via onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonObject
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal class OpenApiImplFetchResponseErrorHandler(
    private val callback: (OpenApiResponse<JsonObject>) -> Unit,
) : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(e))
    }
}
