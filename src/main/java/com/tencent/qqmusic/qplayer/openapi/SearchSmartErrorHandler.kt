/*
 * Converts an error thrown during a smart search into an error response and passes it, with the
 * callback, to NetworkClient.onReturn; unlike the keyword handler, it sends no report.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal class SearchSmartErrorHandler(
    private val callback: (OpenApiResponse<List<String>>) -> Unit
) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        NetworkClient.onReturn(
            callback,
            NetworkClient.createResponseFromException(it)
        )
    }
}
