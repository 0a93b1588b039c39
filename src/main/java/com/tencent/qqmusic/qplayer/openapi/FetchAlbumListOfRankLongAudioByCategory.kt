/*
 * Fetches the ranked long-audio album list for up to two category ids and reports it through a
 * callback. It builds a GetRankListApiReq, runs the GET synchronously inside
 * suspendCancellableCoroutine, and turns any exception into a response with ret and subRet of -1.
 * It then maps success or failure to an OpenApiResponse that is passed to NetworkClient.onReturn.
 * No paging values are sent or set on the result.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.Album
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseEdgeRequest
import com.tencent.qqmusic.qplayer.openapi.network.longaudio.GetRankListApiReq
import com.tencent.qqmusic.qplayer.openapi.network.longaudio.GetRankListApiResp
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import kotlinx.coroutines.suspendCancellableCoroutine
import java.net.SocketTimeoutException
import kotlin.coroutines.resume

internal suspend fun fetchAlbumListOfRankLongAudioByCategory(
    categoryIdList: List<Int>,
    callback: (OpenApiResponse<List<Album>>) -> Unit
) {
    // Missing ids stay null here rather than -1, so a list of [5] sends categoryId1 5 and
    // categoryId2 null; entries after index 1 are ignored.
    val categoryId1 = categoryIdList.getOrNull(0)
    val categoryId2 = categoryIdList.getOrNull(1)
    val request: BaseEdgeRequest = GetRankListApiReq(
        categoryId1 = categoryId1,
        categoryId2 = categoryId2
    )
    val url = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
    val resp = suspendCancellableCoroutine<GetRankListApiResp> { continuation ->
        val response = try {
            GsonHelper.fromJsonElement(
                NetworkClient.doGetJsonObject(url, request, false, true, 0, "fetchAlbumListOfRankLongAudioByCategory"),
                GetRankListApiResp::class.java
            )
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/openapi/LongAudioAPIImpl\$fetchAlbumListOfRankLongAudioByCategory\$1",
                "invokeSuspend"
            )
            // Logging is suppressed when this method name is blacklisted; the fallback response is
            // built either way.
            if (!LogUtil.isInBlackList("fetchAlbumListOfRankLongAudioByCategory")) {
                QLog.error(
                    "NetworkClient",
                    "[doGetString] fail! method: fetchAlbumListOfRankLongAudioByCategory, cmd: " +
                        request.requestCmd + ", sign: " + request.reqSign + ", err: ",
                    e
                )
            }
            // The fallback starts from an empty JSON object and gets an errorMsg prefix chosen by
            // exception type: a JSON parse error, a socket timeout, or anything else.
            GsonHelper.fromJsonString("{}", GetRankListApiResp::class.java).apply {
                ret = -1
                subRet = -1
                errorMsg = when (e) {
                    is JsonSyntaxException -> "Json\u6570\u636e\u89e3\u6790\u5931\u8d25: " + e.message
                    is SocketTimeoutException -> "\u63a5\u53e3\u8bf7\u6c42\u8d85\u65f6: " + e.message
                    else -> "\u8bf7\u6c42\u5931\u8d25: " + e.message
                }
            }
        }
        // A null parse result throws NullPointerException from !!, outside the try.
        continuation.resume(response!!)
    }
    val response: OpenApiResponse<List<Album>> = if (resp.isSuccess) {
        // A null album list in a successful response is delivered as an empty list.
        OpenApiResponse.success(resp.albumLists ?: emptyList())
    } else {
        NetworkClient.createFromServerResp(resp)
    }
    NetworkClient.onReturn(callback, response)
}
