/*
 * Collects a playlist folder for the user and reports the result to the callback as an
 * OpenApiResponse<Boolean>. It builds a square-operation request for the folder id and runs it
 * synchronously inside a suspending block. Exceptions from the call or from JSON parsing are
 * caught and turned into a response object, so network failures and server replies go through the
 * same isSuccess check. Each outcome sends a favorite report, success or failure, before the
 * callback runs.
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
import kotlinx.coroutines.suspendCancellableCoroutine
import java.net.SocketTimeoutException
import kotlin.coroutines.resume

internal suspend fun collectFolderRequest(folderId: String, callback: (OpenApiResponse<Boolean>) -> Unit) {
    // operCMD 1 is sent together with the folder id being collected.
    val request: BaseEdgeRequest = OperSongListSquareApiReq(operCMD = 1, songListId = folderId)
    val url = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
    // The block makes the blocking call and resumes before it returns, so the coroutine continues
    // at once with either the parsed reply or the object built in the catch block.
    val resp = suspendCancellableCoroutine<OperSongListSquareApiResp> { continuation ->
        val response = try {
            val elem = NetworkClient.doGetJsonObject(url, request, false, true, 0, "collectFolder")
            GsonHelper.fromJsonElement(elem, OperSongListSquareApiResp::class.java)
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/openapi/FolderAPIImpl\$collectFolder\$1", "invokeSuspend")
            // Log output is skipped when this method name is on the log blacklist, but
            // MethodCallLogger has already recorded the exception.
            if (!LogUtil.isInBlackList("collectFolder")) {
                QLog.e("NetworkClient", "[doGetString] fail! method: collectFolder, cmd: ${request.requestCmd}, sign: ${request.reqSign}, err: ", e)
            }
            // 请求失败时返回带错误码的空响应
            val failed = GsonHelper.fromJsonString("{}", OperSongListSquareApiResp::class.java).apply {
                ret = -1
                subRet = -1
            }
            failed.errorMsg = when (e) {
                is JsonSyntaxException -> "Json数据解析失败: ${e.message}"
                is SocketTimeoutException -> "接口请求超时: ${e.message}"
                else -> "请求失败: ${e.message}"
            }
            failed
        }
        continuation.resume(response!!)
    }
    // On success the caller gets only true. On failure, createFromServerResp builds the error from
    // the reply object, which after an exception is the one filled in above.
    val result: OpenApiResponse<Boolean> = if (resp.isSuccess) {
        FavoriteReport(folderId, FavType.FavPlayList, FavoriteResult.FavSuccess).report() // 打日志
        OpenApiResponse.success(true)
    } else {
        FavoriteReport(folderId, FavType.FavPlayList, FavoriteResult.FavFailure).report() // 打日志
        NetworkClient.createFromServerResp(resp)
    }
    NetworkClient.onReturn(callback, result)
}
