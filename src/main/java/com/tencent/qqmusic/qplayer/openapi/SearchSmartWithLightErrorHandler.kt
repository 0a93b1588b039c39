/*
 * Converts an error thrown during a smart search with hint items into an error response and passes
 * it, with the callback, to NetworkClient.onReturn, without sending any report.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.SearchHintItem
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal class SearchSmartWithLightErrorHandler(
    private val callback: (OpenApiResponse<List<SearchHintItem>>) -> Unit
) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        NetworkClient.onReturn(
            callback,
            NetworkClient.createResponseFromException(it)
        )
    }
}
