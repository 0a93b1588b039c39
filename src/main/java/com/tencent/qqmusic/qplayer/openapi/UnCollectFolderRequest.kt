/*
 * Asks the server to remove one or more song lists from favourites and delivers a Boolean response
 * to the caller. The ids are joined into one request and sent inside suspendCancellableCoroutine.
 * A request or mapping Exception there is replaced by a fallback reply with -1 codes and a
 * message. The outcome is recorded as a FavoriteReport before the callback receives the result.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.internal.FavType
import com.tencent.qqmusic.qplayer.openapi.internal.FavoriteReport
import com.tencent.qqmusic.qplayer.openapi.internal.FavoriteResult
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseEdgeRequest
import com.tencent.qqmusic.qplayer.openapi.network.songlist.OperSongListSquareApiReq
import com.tencent.qqmusic.qplayer.openapi.network.songlist.OperSongListSquareApiResp
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger

import java.net.SocketTimeoutException
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * This function must run in a coroutine; its result goes to callback, not to a return value.
 */
internal suspend fun unCollectFolderRequest(
    folderIds: List<String>,
    callback: (OpenApiResponse<Boolean>) -> Unit
) {
    // For example, ids ["11","22"] become the single string "11,22". An empty list gives an empty
    // string, and the request is still sent.
    val req: BaseEdgeRequest = OperSongListSquareApiReq(2, folderIds.joinToString(","))

    val url = UrlConfig.pickOpenApiUrl(
        Global.isDevopsEnabled,
        Global.channel
    )

    // The block resumes before it returns, with either the parsed reply or the fallback.
    val serverResp: OperSongListSquareApiResp = suspendCancellableCoroutine { continuation ->
        val resp = try {
            GsonHelper.fromJsonElement(
                NetworkClient.doGetJsonObject(url, req, false, true, 0, "unCollectFolder"),
                OperSongListSquareApiResp::class.java
            )
        } catch (e: Exception) {
            // The Exception is logged under a fixed location label.
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/openapi/FolderAPIImpl\$unCollectFolder\$3",
                "invokeSuspend"
            )
            // The error log is skipped when "unCollectFolder" is on LogUtil's blacklist.
            if (!LogUtil.isInBlackList("unCollectFolder")) {
                QLog.error(
                    "NetworkClient",
                    "[doGetString] fail! method: unCollectFolder, cmd: ${req.requestCmd}, sign: ${req.reqSign}, err: ",
                    e
                )
            }
            // Fall back to an empty response that carries the failure
            GsonHelper.fromJsonString("{}", OperSongListSquareApiResp::class.java).apply {
                // Both codes are -1 on the fallback. The message prefix depends on whether the
                // Exception is a JSON syntax error, a socket timeout or anything else.
                ret = -1
                subRet = -1
                errorMsg = when (e) {
                    is JsonSyntaxException -> "Json\u6570\u636e\u89e3\u6790\u5931\u8d25: ${e.message}"
                    is SocketTimeoutException -> "\u63a5\u53e3\u8bf7\u6c42\u8d85\u65f6: ${e.message}"
                    else -> "\u8bf7\u6c42\u5931\u8d25: ${e.message}"
                }
            }
        }
        continuation.resume(resp!!)
    }

    // Both branches report with the same comma-joined id string, UnFavSuccess or UnFavFailure, so
    // the report always comes before the callback.
    val apiResp = if (serverResp.isSuccess) {
        FavoriteReport(
            folderIds.joinToString(","),
            FavType.FavPlayList,
            FavoriteResult.UnFavSuccess
        ).report()
        OpenApiResponse.success(true)
    } else {
        FavoriteReport(
            folderIds.joinToString(","),
            FavType.FavPlayList,
            FavoriteResult.UnFavFailure
        ).report()
        // Non-success replies, the -1 fallback among them, become an error response here.
        NetworkClient.createFromServerResp(serverResp)
    }

    NetworkClient.onReturn(callback, apiResp)
}
