/*
 * Adapts a category-list callback into a Throwable handler, so any thrown error reaches the caller
 * as an error response built by NetworkClient.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.Category
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

class FetchCategoryOfFolderErrorHandler(
    private val callback: (OpenApiResponse<List<Category>>) -> Unit
) : (Throwable) -> Unit {

    override fun invoke(error: Throwable) {
        NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(error))
    }
}
