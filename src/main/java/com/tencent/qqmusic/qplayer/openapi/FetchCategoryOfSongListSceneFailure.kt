/*
 * Adapts any Throwable for a category-list callback: NetworkClient.createResponseFromException
 * builds a failure response and NetworkClient.onReturn hands it to the callback.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.Category
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal class FetchCategoryOfSongListSceneFailure(private val callback: (OpenApiResponse<List<Category>>) -> Unit) :
    (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        NetworkClient.onReturn(
            callback,
            NetworkClient.createResponseFromException(e)
        )
    }
}
