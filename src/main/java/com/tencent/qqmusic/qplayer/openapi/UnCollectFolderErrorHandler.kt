/*
 * On a failed removal of a single folder from favourites, records an UnFavFailure for that folder
 * id as a playlist favourite, then hands the caller a response built from the Throwable.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.qplayer.openapi.internal.FavType
import com.tencent.qqmusic.qplayer.openapi.internal.FavoriteReport
import com.tencent.qqmusic.qplayer.openapi.internal.FavoriteResult
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient

/**
 * It implements (Throwable) -> Unit, so an instance can be passed wherever such an error lambda is
 * expected.
 */
internal class UnCollectFolderErrorHandler(
    private val folderId: String,
    private val callback: (response: OpenApiResponse<Boolean>) -> Unit
) : (Throwable) -> Unit {
    override fun invoke(exception: Throwable) {
        FavoriteReport(folderId, FavType.FavPlayList, FavoriteResult.UnFavFailure).report()
        NetworkClient.onReturn(
            callback,
            NetworkClient.createResponseFromException(exception)
        )
    }
}
