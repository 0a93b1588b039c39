/*
 * Fetches one page of a singer's albums from the open API edge endpoint and reports it through a
 * callback as an OpenApiResponse<List<Album>>. It builds the list request and runs the JSON fetch
 * inside suspendCancellableCoroutine. The fetch is parsed into GetSingerAlbumListApiResp, or a -1
 * failure is built if it throws. On success the paging fields are filled in. Errors are logged
 * only when LogUtil does not blacklist this method name.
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
import com.tencent.qqmusic.qplayer.openapi.network.singer.GetSingerAlbumListApiReq
import com.tencent.qqmusic.qplayer.openapi.network.singer.GetSingerAlbumListApiResp
import kotlinx.coroutines.suspendCancellableCoroutine
import java.net.SocketTimeoutException
import kotlin.coroutines.resume

internal suspend fun fetchAlbumOfSingerRequest(
    count: Int,
    singerId: Int?,
    singerMid: String?,
    page: Int,
    sortType: Int,
    callback: (OpenApiResponse<List<Album>>) -> Unit
) {
    // A null singerId becomes 0 and a null singerMid becomes empty. The page size is capped: a
    // count of 80 requests 50, while a count of 20 stays 20.
    val request: BaseEdgeRequest = GetSingerAlbumListApiReq(
        singerId ?: 0,
        singerMid ?: "",
        page,
        minOf(count, 50),
        sortType,
    )
    val edgeReqUrl = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
    val response = suspendCancellableCoroutine<GetSingerAlbumListApiResp> { continuation ->
        val singerAlbumsResp: GetSingerAlbumListApiResp? = try {
            GsonHelper.fromJsonElement(
                NetworkClient.doGetJsonObject(edgeReqUrl, request, false, true, 0, "fetchAlbumOfSinger"),
                GetSingerAlbumListApiResp::class.java
            )
        } catch (e: Exception) {
            // Logging is skipped when this method name is blacklisted, but the failure response is
            // built either way.
            if (!LogUtil.isInBlackList("fetchAlbumOfSinger")) {
                QLog.e(
                    "NetworkClient",
                    "[doGetString] fail! method: fetchAlbumOfSinger, cmd: " + request.requestCmd +
                        ", sign: " + request.reqSign + ", err: ",
                    e
                )
            }
            // Build a failed response carrying the error description
            GsonHelper.fromJsonString("{}", GetSingerAlbumListApiResp::class.java).apply {
                // This is the same -1 failure shape as the album-detail fetch, with a message
                // prefix chosen by the exception type.
                ret = -1
                subRet = -1
                errorMsg = when (e) {
                    is JsonSyntaxException -> "Json数据解析失败: " + e.message
                    is SocketTimeoutException -> "接口请求超时: " + e.message
                    else -> "请求失败: " + e.message
                }
            }
        }
        // Because of the non-null assertion, a null parse result throws here instead of resuming.
        continuation.resume(singerAlbumsResp!!)
    }
    val result: OpenApiResponse<List<Album>>
    if (response.isSuccess) {
        // A missing album list becomes an empty success rather than an error.
        val dataList = response.albumList ?: emptyList()
        result = OpenApiResponse.success(
            dataList
        )
        // The page field echoes the requested page. hasMore is true for any positive server value
        // (1 gives true, 0 gives false), and a missing total becomes 0.
        result.page = page
        result.hasMore = response.hasMore > 0
        result.totalCount = response.total ?: 0
    } else {
        result = NetworkClient.createFromServerResp(response)
    }
    // Both branches meet here, so the callback is reached once per call.
    NetworkClient.onReturn(callback, result)
}
