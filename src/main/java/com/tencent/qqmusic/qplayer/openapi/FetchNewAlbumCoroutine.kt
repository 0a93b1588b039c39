/*
 * Fetches one page of new albums for an area and an optional type, and reports the result to a
 * callback. execute caps the page size and computes the offset, then sends GetNewAlbumReq to the
 * selected open API URL. It turns the reply, or any exception, into a GetNewAlbumResp, maps it to
 * an OpenApiResponse with defaults for missing fields, and passes it on through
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
import com.tencent.qqmusic.qplayer.openapi.network.album.GetNewAlbumReq
import com.tencent.qqmusic.qplayer.openapi.network.album.GetNewAlbumResp
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseEdgeRequest
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger

import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

internal class FetchNewAlbumCoroutine(
    private val count: Int,
    private val page: Int,
    private val area: Int,
    private val type: Int?,
    private val callback: (OpenApiResponse<List<Album>>) -> Unit
) {
    suspend fun execute() {
        // Requests never ask for more than 50 albums. For example, a count of 80 becomes a size of
        // 50, while a count of 20 stays 20.
        val size = count.coerceAtMost(50)
        // The offset is page times size: page 2 with count 20 gives offset 40 and size 20. The
        // offset uses the capped size, not count.
        val pageIndex = page * size
        val request: BaseEdgeRequest = GetNewAlbumReq(area, pageIndex, size, type)
        val url = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
        // The request runs synchronously inside this block, which resumes once with either the
        // parsed reply or the synthesized failure below.
        val resp = suspendCancellableCoroutine<GetNewAlbumResp> { continuation ->
            val result = try {
                GsonHelper.fromJsonElement(
                    NetworkClient.doGetJsonObject(url, request, false, true, 0, "fetchNewAlbum"),
                    GetNewAlbumResp::class.java
                )
            } catch (e: Exception) {
                MethodCallLogger.logException(
                    e, "com/tencent/qqmusic/qplayer/openapi/AlbumAPIImpl\$fetchNewAlbum\$1", "invokeSuspend"
                )
                if (!LogUtil.isInBlackList("fetchNewAlbum")) {
                    QLog.error(
                        "NetworkClient",
                        "[doGetString] fail! method: fetchNewAlbum, cmd: ${request.requestCmd}, sign: ${request.reqSign}, err: ",
                        e
                    )
                }
                // A failed request becomes a response built from an empty JSON object with ret and
                // subRet set to -1, so it reaches createFromServerResp below. The error message
                // separates a parse failure, a timeout and any other exception.
                GsonHelper.fromJsonString("{}", GetNewAlbumResp::class.java).apply {
                    ret = -1
                    subRet = -1
                    errorMsg = when (e) {
                        is JsonSyntaxException -> "Json数据解析失败: ${e.message}"
                        is java.net.SocketTimeoutException -> "接口请求超时: ${e.message}"
                        else -> "请求失败: ${e.message}"
                    }
                }
            }
            continuation.resume(result!!)
        }

        val response = if (resp.isSuccess()) {
            // A missing albumList yields an empty list rather than null, and a missing hasMore or
            // totalCount becomes false or 0. For example, a reply with only albumList set reports
            // hasMore false and totalCount 0.
            val list = resp.albumList ?: emptyList()
            OpenApiResponse.success(list).apply {
                // The qualified reference is needed because inside apply a bare page would name
                // the response's own property. The page echoed back is the one the caller asked
                // for, not a value from the reply.
                this.page = this@FetchNewAlbumCoroutine.page
                hasMore = resp.hasMore ?: false
                totalCount = resp.totalCount ?: 0
            }
        } else {
            NetworkClient.createFromServerResp(resp)
        }

        NetworkClient.onReturn(callback, response)
    }
}
