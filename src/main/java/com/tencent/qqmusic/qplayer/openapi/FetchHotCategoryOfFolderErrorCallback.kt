/*
 * Adapts a Throwable into a List<Category> OpenApiResponse using
 * NetworkClient.createResponseFromException and delivers it to the wrapped callback through
 * onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.Category
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

/**
 * 网络请求错误回调
 */
internal class FetchHotCategoryOfFolderErrorCallback(
    private val callback: (OpenApiResponse<List<Category>>) -> Unit,
) :
    (Throwable) -> Unit {
    /**
     * Uses onReturn, the same delivery path the hot-category fetch takes.
     */
    override fun invoke(it: Throwable) {
        NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
    }
}
