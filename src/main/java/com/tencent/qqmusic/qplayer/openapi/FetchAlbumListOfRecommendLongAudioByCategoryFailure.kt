/*
 * Handles a failed recommend-by-category fetch: NetworkClient.createResponseFromException turns
 * the throwable into an error response, and NetworkClient.onReturn delivers it to the callback.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.Album
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal fun fetchAlbumListOfRecommendLongAudioByCategoryFailure(
    callback: (OpenApiResponse<List<Album>>) -> Unit,
    it: Throwable
) {
    NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
}
