/*
 * Adds or removes songs in a folder by slicing the ids into batches and sending each batch through
 * FolderAPIImpl.batchWriteFolderSong one after another. The results are folded into one
 * OpenApiResponse<Boolean> for the callback. Mids take priority, and numeric song ids are used
 * only when the mid list is null or empty.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import kotlin.math.min

internal suspend fun addOrDelSongFromFolder(
    midList: List<String>?,
    impl: FolderAPIImpl,
    isAdd: Boolean,
    folderId: String,
    songTypes: List<String>?,
    trace: String,
    from: String,
    songIdList: List<Long>?,
    callback: (OpenApiResponse<Boolean>) -> Unit
) {
    val resList = mutableListOf<BaseResponse>()
    // Lists shorter than this go out in one request; lists of this size or longer are cut into
    // chunks of at most this many entries.
    val batchSize = Global.getPlayerModuleApi().batchFavSongSize()
    if (!midList.isNullOrEmpty()) {
        if (midList.size < batchSize) {
            resList.add(
                impl.batchWriteFolderSong(
                    isAdd, folderId, null, midList, songTypes, trace, from
                )
            )
        } else {
            // Ceiling division: 250 ids with a batch size of 100 give 2 full parts plus 1 for the
            // remainder, so 3 requests.
            val partCount = midList.size / batchSize + (if (midList.size % batchSize != 0) 1 else 0)
            for (i in 0 until partCount) {
                // The end index is clamped to the list size, so the last slice holds only the
                // remainder, here 200..249.
                midList.slice(i * batchSize until min(batchSize * (i + 1), midList.size)).let {
                    resList.add(
                        impl.batchWriteFolderSong(
                            isAdd, folderId, null, it, songTypes, trace, from
                        )
                    )
                }
            }
        }
    } else if (!songIdList.isNullOrEmpty()) {
        if (songIdList.size < batchSize) {
            resList.add(
                impl.batchWriteFolderSong(
                    isAdd, folderId, songIdList, null, songTypes, trace, from
                )
            )
        } else {
            val partCount = songIdList.size / batchSize + (if (songIdList.size % batchSize != 0) 1 else 0)
            for (i in 0 until partCount) {
                songIdList.slice(i * batchSize until min(batchSize * (i + 1), songIdList.size)).let {
                    resList.add(
                        impl.batchWriteFolderSong(
                            isAdd, folderId, it, null, songTypes, trace, from
                        )
                    )
                }
            }
        }
    }

    // 根据resList的情况返回结果
    val response = when {
        // Both lists were null or empty, so no request was sent and the result is false.
        resList.isEmpty() -> OpenApiResponse.success(false)
        resList.size == 1 -> OpenApiResponse.of(
            resList[0].ret,
            resList[0].subRet,
            resList[0].errorMsg,
            resList[0].isSuccess()
        )
        // With several batches the result is true only if all of them succeed; otherwise the first
        // failed batch supplies the error.
        resList.all { it.isSuccess() } -> OpenApiResponse.success(true)
        else -> NetworkClient.createFromServerRespWithData(
            resList.first { !it.isSuccess() },
            false
        )
    }
    NetworkClient.onReturn(callback, response)
}
