/*
 * Handles a failed removal of several folders: reports one UnFavFailure whose id is the
 * comma-joined list, for example ["a","b"] gives "a,b", matching the string unCollectFolderRequest
 * reports. It then passes a response built from the Throwable to the callback.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.qplayer.openapi.internal.FavType
import com.tencent.qqmusic.qplayer.openapi.internal.FavoriteReport
import com.tencent.qqmusic.qplayer.openapi.internal.FavoriteResult
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

internal class UnCollectFoldersErrorHandler(
    private val folderIds: List<String>,
    private val callback: (response: OpenApiResponse<Boolean>) -> Unit
) : (Throwable) -> Unit {
    override fun invoke(exception: Throwable) {
        FavoriteReport(
            folderIds.joinToString(","),
            FavType.FavPlayList,
            FavoriteResult.UnFavFailure
        ).report()
        NetworkClient.onReturn(
            callback,
            NetworkClient.createResponseFromException(exception)
        )
    }
}
