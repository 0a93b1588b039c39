/*
 * Requests one page of the user's collected albums, selected by start, size and type, from the
 * open API URL picked for the current devops and channel settings. execute sends the request,
 * turns the JSON reply or any thrown exception into a GetCollectAlbumListResp, and then into an
 * OpenApiResponse. It hands that result to the caller's callback through NetworkClient.onReturn,
 * and it is reached only after the suspended block has resumed.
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
import com.tencent.qqmusic.qplayer.openapi.network.album.GetCollectAlbumListReq
import com.tencent.qqmusic.qplayer.openapi.network.album.GetCollectAlbumListResp
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseEdgeRequest
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger

import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

internal class FetchCollectedAlbumCoroutine(
    private val start: Int,
    private val size: Int,
    private val type: Int,
    private val callback: (OpenApiResponse<List<Album>>) -> Unit
) {
    suspend fun execute() {
        val request: BaseEdgeRequest = GetCollectAlbumListReq(start, size, type)
        val url = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
        // The network call runs inside this block and resumes with a single response object on
        // both paths, so the code after it never needs to handle an exception from the request or
        // the parsing.
        val resp = suspendCancellableCoroutine<GetCollectAlbumListResp> { continuation ->
            val result = try {
                GsonHelper.fromJsonElement(
                    NetworkClient.doGetJsonObject(url, request, false, true, 0, "fetchCollectedAlbum"),
                    GetCollectAlbumListResp::class.java
                )
            } catch (e: Exception) {
                MethodCallLogger.logException(
                    e, "com/tencent/qqmusic/qplayer/openapi/AlbumAPIImpl\$fetchCollectedAlbum\$1", "invokeSuspend"
                )
                if (!LogUtil.isInBlackList("fetchCollectedAlbum")) {
                    QLog.error(
                        "NetworkClient",
                        "[doGetString] fail! method: fetchCollectedAlbum, cmd: ${request.requestCmd}, sign: ${request.reqSign}, err: ",
                        e
                    )
                }
                // A failed call becomes a response parsed from an empty JSON object with ret and
                // subRet set to -1. The failure then goes through the same isSuccess branch below
                // instead of escaping execute. errorMsg separates a JSON parse failure, a socket
                // timeout and any other error.
                GsonHelper.fromJsonString("{}", GetCollectAlbumListResp::class.java).apply {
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

        // On success, the list, the hasMore flag and the total are copied onto the success
        // response. Otherwise createFromServerResp builds the caller's result from resp, including
        // the synthesized -1 response.
        val response = if (resp.isSuccess()) {
            OpenApiResponse.success(resp.list).apply {
                hasMore = resp.hasMore
                totalCount = resp.total
            }
        } else {
            NetworkClient.createFromServerResp(resp)
        }

        NetworkClient.onReturn(callback, response)
    }
}
