/*
 * Fetches one page of long-audio albums filtered by up to two category ids and two filter ids, and
 * reports the result through a callback. The GET runs synchronously inside
 * suspendCancellableCoroutine, and any exception becomes a response object with ret and subRet of
 * -1 instead of propagating. On success the result is an OpenApiResponse with paging data;
 * otherwise NetworkClient.createFromServerResp builds the error, and both go to
 * NetworkClient.onReturn.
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
import com.tencent.qqmusic.qplayer.openapi.network.longaudio.GetCategoryAlbumListApiReq
import com.tencent.qqmusic.qplayer.openapi.network.longaudio.GetCategoryAlbumListApiResp
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import kotlinx.coroutines.suspendCancellableCoroutine
import java.net.SocketTimeoutException
import kotlin.coroutines.resume
import kotlin.math.min

internal suspend fun fetchAlbumListOfLongAudioByCategory(
    count: Int,
    categoryIdList: List<Int>,
    filterIdList: List<Int>,
    sortType: Int,
    page: Int,
    callback: (OpenApiResponse<List<Album>>) -> Unit
) {
    // Sent for any category or filter slot that the caller's lists do not fill; entries after
    // index 1 are ignored.
    val defaultValue = -1
    // Page size is capped at 60 items
    val pageSize = min(count, 60)
    // begin is an item offset, not a page number: count = 100 and page = 2 give pageSize 60 and
    // begin 120, while count = 20 and page = 2 give begin 40. A categoryIdList of [5] sends
    // categoryId1 5 and categoryId2 -1.
    val request: BaseEdgeRequest = GetCategoryAlbumListApiReq(
        sortType = sortType,
        categoryId1 = categoryIdList.getOrElse(0) { defaultValue },
        categoryId2 = categoryIdList.getOrElse(1) { defaultValue },
        begin = page * pageSize,
        count = pageSize,
        language = filterIdList.getOrElse(0) { defaultValue },
        area = filterIdList.getOrElse(1) { defaultValue },
    )
    val url = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
    val resp = suspendCancellableCoroutine<GetCategoryAlbumListApiResp> { continuation ->
        val response = try {
            GsonHelper.fromJsonElement(
                NetworkClient.doGetJsonObject(url, request, false, true, 0, "fetchAlbumListOfLongAudioByCategory"),
                GetCategoryAlbumListApiResp::class.java
            )
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/openapi/LongAudioAPIImpl\$fetchAlbumListOfLongAudioByCategory\$1",
                "invokeSuspend"
            )
            if (!LogUtil.isInBlackList("fetchAlbumListOfLongAudioByCategory")) {
                QLog.error(
                    "NetworkClient",
                    "[doGetString] fail! method: fetchAlbumListOfLongAudioByCategory, cmd: " +
                        request.requestCmd + ", sign: " + request.reqSign + ", err: ",
                    e
                )
            }
            // Parsing an empty JSON object gives a response with default fields, and then ret,
            // subRet and an errorMsg whose prefix depends on the exception type mark the failure.
            GsonHelper.fromJsonString("{}", GetCategoryAlbumListApiResp::class.java).apply {
                ret = -1
                subRet = -1
                errorMsg = when (e) {
                    is JsonSyntaxException -> "Json\u6570\u636e\u89e3\u6790\u5931\u8d25: " + e.message
                    is SocketTimeoutException -> "\u63a5\u53e3\u8bf7\u6c42\u8d85\u65f6: " + e.message
                    else -> "\u8bf7\u6c42\u5931\u8d25: " + e.message
                }
            }
        }
        // A null parse result makes !! throw NullPointerException here, outside the try, so it is
        // not turned into a failure response.
        continuation.resume(response!!)
    }
    val response: OpenApiResponse<List<Album>> = if (resp.isSuccess) {
        OpenApiResponse.success(resp.albumLists).also {
            it.page = page
            it.totalNum = resp.total
            // hasMore is numeric in the response; any value above 0, such as 1, means more pages
            // exist.
            it.hasMore = resp.hasMore > 0
        }
    } else {
        NetworkClient.createFromServerResp(resp)
    }
    NetworkClient.onReturn(callback, response)
}
