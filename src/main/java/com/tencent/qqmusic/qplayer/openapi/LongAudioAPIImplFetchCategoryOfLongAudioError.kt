/*
 * Handles errors for the long-audio category fetch: as a (Throwable) -> Unit, it converts the
 * Throwable with NetworkClient.createResponseFromException and delivers the result to the callback
 * through onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.Category
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal class LongAudioAPIImplFetchCategoryOfLongAudioError(
    private val callback: (response: OpenApiResponse<List<Category>>) -> Unit,
) : (Throwable) -> Unit {

    override fun invoke(it: Throwable) {
        NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
    }

}
