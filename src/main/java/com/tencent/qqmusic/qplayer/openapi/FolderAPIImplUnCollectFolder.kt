/*
 * Un-favourites a playlist. It sends one square-operation request with command 2 for the given
 * folder id and turns any network or parse failure into an error reply. It then reports the
 * outcome as an unfavourite success or failure, and passes a Boolean OpenApiResponse to the
 * callback.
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
import com.tencent.qqmusic.qplayer.openapi.network.songlist.OperSongListSquareApiReq
import com.tencent.qqmusic.qplayer.openapi.network.songlist.OperSongListSquareApiResp
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import java.net.SocketTimeoutException
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun unCollectFolder(
    folderId: String,
    callback: (OpenApiResponse<Boolean>) -> Unit,
) {
    // Command 2 is the operation code for this un-collect action, and the folder id alone names
    // the target.
    val request = OperSongListSquareApiReq(operCMD = 2, songListId = folderId)
    val url = UrlConfig.pickOpenApiUrl(
        Global.isDevopsEnabled,
        Global.channel
    )
    // The network call runs synchronously inside the suspend block. Exceptions are caught here, so
    // the continuation resumes with a value instead of failing.
    val response: OperSongListSquareApiResp = suspendCancellableCoroutine { continuation ->
        val parsed: OperSongListSquareApiResp? = try {
            GsonHelper.fromJsonElement(
                NetworkClient.doGetJsonObject(url, request, false, true, 0, ::unCollectFolder.name),
                OperSongListSquareApiResp::class.java
            )
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/openapi/FolderAPIImpl\$unCollectFolder\$1",
                "invokeSuspend"
            )
            // Error logging is skipped when this method name is blacklisted.
            if (!LogUtil.isInBlackList("unCollectFolder")) {
                QLog.e(
                    "NetworkClient",
                    "[doGetString] fail! method: unCollectFolder, cmd: " + request.requestCmd +
                        ", sign: " + request.reqSign + ", err: ",
                    e
                )
            }
            // A blank reply parsed from "{}" is marked with ret and subRet -1. Its message prefix
            // depends on whether the cause was a JSON syntax error, a socket timeout or some other
            // exception.
            val errorResponse = GsonHelper.fromJsonString("{}", OperSongListSquareApiResp::class.java).apply {
                ret = -1
                subRet = -1
            }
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
    // A favourite report is sent on both paths, before the callback runs, so the outcome is
    // recorded whatever the caller does with the result.
    val result = if (response.isSuccess()) {
        FavoriteReport(folderId, FavType.FavPlayList, FavoriteResult.UnFavSuccess).report()
        OpenApiResponse.success(true)
    } else {
        FavoriteReport(folderId, FavType.FavPlayList, FavoriteResult.UnFavFailure).report()
        // Any failed reply, including the built -1 one, is turned into the callback's response by
        // NetworkClient.createFromServerResp.
        NetworkClient.createFromServerResp(response)
    }
    NetworkClient.onReturn(callback, result)
}
