/*
 * Turns an exception from collecting a playlist folder into an error response for the caller. It
 * first sends a failed favorite report for the folder id, then delivers the response through the
 * callback.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.qplayer.openapi.internal.FavType
import com.tencent.qqmusic.qplayer.openapi.internal.FavoriteReport
import com.tencent.qqmusic.qplayer.openapi.internal.FavoriteResult
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal class CollectFolderErrorHandler constructor(private val folderId: String, private val callback: (OpenApiResponse<Boolean>) -> Unit) : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        // The failure report is sent before the response is built and returned.
        FavoriteReport(folderId, FavType.FavPlayList, FavoriteResult.FavFailure).report() // 打日志
        val result = NetworkClient.createResponseFromException<Boolean>(e)
        NetworkClient.onReturn(callback, result)
    }
}
