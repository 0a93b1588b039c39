/*
 * Loads a folder list from the open API as a suspend extension on NetworkClient. A blocking
 * doGetJsonObject call runs inside suspendCancellableCoroutine, and Gson parses its result into
 * OperSongListSquareApiResp. Any exception is logged and replaced with a built error response, so
 * the continuation is still resumed. The response then becomes either a successful list or a
 * server-error OpenApiResponse, which reaches the callback through NetworkClient.onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.Folder
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.songlist.OperSongListSquareApiReq
import com.tencent.qqmusic.qplayer.openapi.network.songlist.OperSongListSquareApiResp
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import kotlinx.coroutines.suspendCancellableCoroutine

import java.net.SocketTimeoutException
import kotlin.coroutines.resume

internal suspend fun NetworkClient.fetchCollectedFolder(callback: (OpenApiResponse<List<Folder>>) -> Unit) {
    val request = OperSongListSquareApiReq(3)
    val url = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
    // The request runs synchronously inside this block, so resume is called before
    // suspendCancellableCoroutine returns to the caller.
    val resp = suspendCancellableCoroutine<OperSongListSquareApiResp> { continuation ->
        val response: OperSongListSquareApiResp? = try {
            GsonHelper.fromJsonElement(
                doGetJsonObject(url, request, false, true, 0, "fetchCollectedFolder"),
                OperSongListSquareApiResp::class.java
            )
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/openapi/FolderAPIImpl\$fetchCollectedFolder\$1",
                "invokeSuspend"
            )
            // A blacklisted method name skips only the QLog line. MethodCallLogger still records
            // the exception, and the error response is still built.
            if (!LogUtil.isInBlackList("fetchCollectedFolder")) {
                QLog.error(
                    "NetworkClient",
                    "[doGetString] fail! method: fetchCollectedFolder, cmd: " + request.requestCmd +
                        ", sign: " + request.reqSign + ", err: ",
                    e
                )
            }
            // A failed request still yields a response, marked with ret/subRet -1
            GsonHelper.fromJsonString("{}", OperSongListSquareApiResp::class.java).apply {
                ret = -1
                subRet = -1
                // The message prefix depends on the exception type, with separate texts for JSON
                // syntax errors, socket timeouts and all other exceptions.
                errorMsg = when (e) {
                    is JsonSyntaxException -> "Json数据解析失败: " + e.message
                    is SocketTimeoutException -> "接口请求超时: " + e.message
                    else -> "请求失败: " + e.message
                }
            }
        }
        continuation.resume(response!!)
    }
    val result = if (resp.isSuccess()) {
        OpenApiResponse.success(resp.list)
    } else {
        createFromServerResp(resp)
    }
    NetworkClient.onReturn(callback, result)
}
