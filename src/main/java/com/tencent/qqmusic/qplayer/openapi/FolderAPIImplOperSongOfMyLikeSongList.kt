/*
 * Adds songs to or removes them from the liked-song list: the identifiers are split into batches,
 * one request per batch is sent through requestOperSongOfMyLikeSongList, and the replies are
 * merged into one OpenApiResponse<Boolean> for the callback. Batches run one after another,
 * because each suspend call finishes before the next chunk is mapped. Song mids win over song ids,
 * so ids are used only when the mid list is empty.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseEdgeRequest
import com.tencent.qqmusic.qplayer.openapi.network.songlist.OperSongOfMyLikeSongListApiReq
import com.tencent.qqmusic.qplayer.openapi.network.songlist.OperSongOfMyLikeSongListApiResp
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import java.net.SocketTimeoutException
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun operSongOfMyLikeSongList(
    isAdd: Boolean,
    songMids: List<String>,
    songIds: List<Long>,
    callback: (OpenApiResponse<Boolean>) -> Unit,
    songTypes: List<String>
) {
    // The batch size comes from the player module. For example, 25 mids with a size of 10 give
    // chunks of 10, 10 and 5, so three requests are sent.
    val batchFavSize = Global.getPlayerModuleApi().batchFavSongSize()
    // Operation code sent to the server: 1 for add, 2 for remove.
    val songOperationInt = if (isAdd) 1 else 2
    val resultList = when {
        songMids.isNotEmpty() -> {
            val songMidChunkList = songMids.chunked(batchFavSize)
            // Types are split in step with the mids only when both lists have the same length;
            // otherwise every batch carries the whole songTypes list unchanged, even when it is
            // empty.
            val songTypeChunkList = if (songTypes.size == songMids.size) songTypes.chunked(batchFavSize) else null

            songMidChunkList.mapIndexed { index, it ->
                requestOperSongOfMyLikeSongList(
                    OperSongOfMyLikeSongListApiReq(
                        operCMD = songOperationInt,
                        songIdList = null,
                        songMidList = it,
                        songTypeList = songTypeChunkList?.get(index) ?: songTypes
                    )
                )
            }
        }
        // Reached only when songMids is empty, and ids follow the same type-pairing rule. When
        // both lists are empty no request is sent.
        songIds.isNotEmpty() -> {
            val songMidChunkList = songIds.chunked(batchFavSize)
            val songTypeChunkList = if (songTypes.size == songIds.size) songTypes.chunked(batchFavSize) else null

            songMidChunkList.mapIndexed { index, it ->
                requestOperSongOfMyLikeSongList(
                    OperSongOfMyLikeSongListApiReq(
                        operCMD = songOperationInt,
                        songIdList = it,
                        songMidList = null,
                        songTypeList = songTypeChunkList?.get(index) ?: songTypes
                    )
                )
            }
        }
        else -> emptyList()
    }
    // No batches yields success with data false. A single batch copies its ret, subRet and
    // message, with data set to whether it succeeded. Several batches give success(true) only if
    // every batch succeeded.
    val response: OpenApiResponse<Boolean> = when {
        resultList.isEmpty() -> {
            OpenApiResponse.success(false)
        }
        resultList.size == 1 -> {
            val oneResult = resultList.first()
            OpenApiResponse.create(
                ret = oneResult.ret,
                subRet = oneResult.subRet,
                errorMsg = oneResult.errorMsg,
                data = oneResult.isSuccess()
            )
        }
        else -> {
            // 需要处理多个请求的情况
            if (resultList.all { it.isSuccess() }) {
                OpenApiResponse.success(true)
            } else {
                // 假设其中一个失败的为错误回，使用第一个失败的消息即可
                NetworkClient.createFromServerRespWithData(
                    resultList.first {
                        !it.isSuccess()
                    }, false
                )
            }
        }
    }
    NetworkClient.onReturn(callback, response)
}

// Sends one batch request; a failed request yields a response with ret/subRet -1 and an error message.
private suspend fun requestOperSongOfMyLikeSongList(
    request: BaseEdgeRequest
): OperSongOfMyLikeSongListApiResp {
    val url = UrlConfig.pickOpenApiUrl(
        Global.isDevopsEnabled,
        Global.channel,
    )
    // The request runs synchronously inside this block, and any exception is caught, so the
    // continuation is resumed once with either the parsed reply or a built error reply.
    return suspendCancellableCoroutine { continuation ->
        val parsed: OperSongOfMyLikeSongListApiResp? = try {
            GsonHelper.fromJsonElement(
                NetworkClient.doGetJsonObject(url, request, false, true, 0, "operSongOfMyLikeSongList"),
                OperSongOfMyLikeSongListApiResp::class.java
            )
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/openapi/FolderAPIImpl\$operSongOfMyLikeSongList\$1",
                "invokeSuspend"
            )
            // Error logging is skipped when this method name is on the log blacklist.
            if (!LogUtil.isInBlackList("operSongOfMyLikeSongList")) {
                QLog.e(
                    "NetworkClient",
                    "[doGetString] fail! method: operSongOfMyLikeSongList, cmd: " + request.requestCmd +
                        ", sign: " + request.reqSign + ", err: ",
                    e
                )
            }
            // A blank response parsed from an empty JSON object gets ret and subRet of -1 to mark
            // the failure.
            val errorResponse = GsonHelper.fromJsonString("{}", OperSongOfMyLikeSongListApiResp::class.java).apply {
                ret = -1
                subRet = -1
            }
            // The message prefix depends on the exception type: JSON syntax errors, socket
            // timeouts and any other exception each get their own prefix, followed by the
            // exception message.
            if (e is JsonSyntaxException) {
                errorResponse.errorMsg = "Json\u6570\u636e\u89e3\u6790\u5931\u8d25: " + e.message
            } else if (e is SocketTimeoutException) {
                errorResponse.errorMsg = "\u63a5\u53e3\u8bf7\u6c42\u8d85\u65f6: " + e.message
            } else {
                errorResponse.errorMsg = "\u8bf7\u6c42\u5931\u8d25: " + e.message
            }
            errorResponse
        }
        continuation.resume(parsed!!)
    }
}
