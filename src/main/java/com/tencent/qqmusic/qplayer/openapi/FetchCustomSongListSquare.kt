/*
 * Fetches the custom song list square from the open API and delivers it to a callback. The request
 * and parse run inside suspendCancellableCoroutine, and any exception is turned into a failure
 * response instead of escaping. The response is then mapped to an OpenApiResponse and handed to
 * NetworkClient.onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.SongListItem
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.songlist.GetCustomSongListSquareApiReq
import com.tencent.qqmusic.qplayer.openapi.network.songlist.GetCustomSongListSquareApiResp
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import java.net.SocketTimeoutException
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun fetchCustomSongListSquare(callback: (OpenApiResponse<List<SongListItem>>) -> Unit) {
    val req = GetCustomSongListSquareApiReq()
    // The endpoint depends on Global.isDevopsEnabled and Global.channel as read at call time.
    val url = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
    // A failed request or parse yields a response with ret and subRet set to -1
    val resp = suspendCancellableCoroutine<GetCustomSongListSquareApiResp> { cont ->
        val parsed: GetCustomSongListSquareApiResp? = try {
            // The request runs inside the coroutine block itself, so the calling thread waits for
            // it and the coroutine is resumed right after.
            GsonHelper.fromJsonElement(
                NetworkClient.doGetJsonObject(url, req, false, true, 0, "fetchCustomSongListSquare"),
                GetCustomSongListSquareApiResp::class.java
            )
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/openapi/OpenApiImpl\$fetchCustomSongListSquare\$1",
                "invokeSuspend"
            )
            // MethodCallLogger always records the exception, but the QLog error line is skipped
            // when this method name is blacklisted.
            if (!LogUtil.isInBlackList("fetchCustomSongListSquare")) {
                QLog.logErrorThrowable(
                    "NetworkClient",
                    "[doGetString] fail! method: fetchCustomSongListSquare, cmd: " + req.requestCmd +
                        ", sign: " + req.reqSign + ", err: ",
                    e
                )
            }
            val failed: GetCustomSongListSquareApiResp =
                GsonHelper.fromJsonString("{}", GetCustomSongListSquareApiResp::class.java).apply {
                    ret = -1
                    subRet = -1
                }
            // The errorMsg prefix is chosen by exception type: JSON syntax errors, socket timeouts
            // and everything else each get their own prefix, followed by the exception message.
            when (e) {
                is JsonSyntaxException -> failed.errorMsg = "Json\u6570\u636e\u89e3\u6790\u5931\u8d25: " + e.message
                is SocketTimeoutException -> failed.errorMsg = "\u63a5\u53e3\u8bf7\u6c42\u8d85\u65f6: " + e.message
                else -> failed.errorMsg = "\u8bf7\u6c42\u5931\u8d25: " + e.message
            }
            failed
        }
        cont.resume(parsed!!)
    }
    // On success, missing data or a missing list becomes an empty list rather than an error.
    // Otherwise NetworkClient builds the failure from the server response, which includes the -1
    // codes set in the catch block.
    val ret = if (resp.isSuccess()) {
        OpenApiResponse.success(resp.data?.list ?: emptyList())
    } else {
        NetworkClient.createFromServerResp(resp)
    }
    NetworkClient.onReturn(callback, ret)
}
