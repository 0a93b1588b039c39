/*
 * Reports a failure to a category-list callback by building a response from the thrown exception
 * and passing it through NetworkClient.onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.Category
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal class FetchCategoryOfRecommendLongAudioOnError(private val callback: (openApiResp: OpenApiResponse<List<Category>>) -> Unit) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
    }
}
