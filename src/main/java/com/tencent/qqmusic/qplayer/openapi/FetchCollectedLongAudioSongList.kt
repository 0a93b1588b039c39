/*
 * Fetches one page of long-audio songs with GetMyLongAudioSongListApiReq and delivers the outcome
 * to a callback. The request is sent with NetworkClient.doGetJsonObject and its JSON is parsed
 * with Gson inside suspendCancellableCoroutine. Any exception there is logged and replaced by a
 * response with ret and subRet set to -1, so the parse step never throws. A successful response
 * has its song list post-processed and tagged with paging data. Otherwise
 * NetworkClient.createFromServerResp builds the error result, and NetworkClient.onReturn passes
 * either one to the callback.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.longaudio.GetMyLongAudioSongListApiReq
import com.tencent.qqmusic.qplayer.openapi.network.longaudio.GetMyLongAudioSongListApiResp
import com.tencent.qqmusic.qplayer.openapi.utils.postProcessSongInfos
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import kotlinx.coroutines.suspendCancellableCoroutine
import java.net.SocketTimeoutException

internal suspend fun fetchCollectedLongAudioSongList(
    page: Int, type: Int, callback: (OpenApiResponse<List<SongInfo>>) -> Unit
) {
    // The page size is fixed at 20 and offset is page * 20, so page 0 covers items 0 to 19 and
    // page 2 starts at offset 40.
    val req = GetMyLongAudioSongListApiReq(
        type = type, offset = page * 20, count = 20
    )
    // The URL is picked from Global's devops flag and channel on every call.
    val url = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
    // The block runs the request itself and resumes with success on every path, so a failure
    // reaches the code below as a response object, not as an exception.
    val resp = suspendCancellableCoroutine<GetMyLongAudioSongListApiResp> { continuation ->
        val response = try {
            GsonHelper.fromJsonElement(
                NetworkClient.doGetJsonObject(url, req, false, true, 0, "fetchCollectedLongAudioSongList"),
                GetMyLongAudioSongListApiResp::class.java
            )
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/openapi/LongAudioAPIImpl\$fetchCollectedLongAudioSongList\$1",
                "invokeSuspend"
            )
            // The error log is skipped when this method name is on LogUtil's black list.
            if (!LogUtil.isInBlackList("fetchCollectedLongAudioSongList")) {
                QLog.e(
                    "NetworkClient",
                    "[doGetString] fail! method: fetchCollectedLongAudioSongList, cmd: " + req.requestCmd +
                        ", sign: " + req.reqSign + ", err: ",
                    e
                )
            }
            // Report the failure as an error response instead of throwing
            GsonHelper.fromJsonString("{}", GetMyLongAudioSongListApiResp::class.java).apply {
                // The error message is chosen by exception type: JSON syntax errors, socket
                // timeouts and all other exceptions each get their own prefix, followed by the
                // exception message.
                ret = -1
                subRet = -1
                errorMsg = when (e) {
                    is JsonSyntaxException -> "Json\u6570\u636e\u89e3\u6790\u5931\u8d25: " + e.message
                    is SocketTimeoutException -> "\u63a5\u53e3\u8bf7\u6c42\u8d85\u65f6: " + e.message
                    else -> "\u8bf7\u6c42\u5931\u8d25: " + e.message
                }
            }
        }
        continuation.resumeWith(Result.success(response!!))
    }
    // On success a null list becomes empty before postProcessSongInfos, which also receives the
    // request and the response.
    val response = if (resp.isSuccess) {
        OpenApiResponse.success(
            resp.list
                .orEmpty()
                .postProcessSongInfos(req, resp)
        ).apply {
            // The caller's page number is echoed back, and hasMore and total are copied from the
            // server response.
            this.page = page
            hasMore = resp.hasMore
            total = resp.total
        }
    } else {
        NetworkClient.createFromServerResp(resp)
    }
    NetworkClient.onReturn(callback, response)
}
