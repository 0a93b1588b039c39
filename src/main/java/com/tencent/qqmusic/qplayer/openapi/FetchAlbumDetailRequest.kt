/*
 * Fetches one album's detail from the open API edge endpoint, by id or mid, and reports it through
 * a callback as an OpenApiResponse<Album>. The request object and endpoint URL are built first.
 * The JSON fetch then runs inside suspendCancellableCoroutine, which resumes with either the
 * server's JsonResponse or a failure built locally. That response is mapped to a success, a data
 * error or a server error, and the result goes to NetworkClient.onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.Album
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.album.GetAlbumDetailApiReq
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseEdgeRequest
import com.tencent.qqmusic.qplayer.openapi.network.base.JsonResponse
import kotlinx.coroutines.suspendCancellableCoroutine
import java.net.SocketTimeoutException
import kotlin.coroutines.resume

internal suspend fun fetchAlbumDetailRequest(
    albumId: String?,
    albumMid: String?,
    callback: (OpenApiResponse<Album>) -> Unit
) {
    // Either identifier may be null; both are passed through unchanged.
    val request: BaseEdgeRequest = GetAlbumDetailApiReq(albumId, albumMid, 0, 1)
    // The endpoint depends on the global devops flag and the channel, so it is read again on every
    // call.
    val edgeReqUrl = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
    // The block runs synchronously and resumes once, from whichever branch produced jsonResponse,
    // so the network call runs on the caller's thread.
    val response = suspendCancellableCoroutine<JsonResponse> { continuation ->
        val jsonResponse = try {
            JsonResponse(
                NetworkClient.doGetJsonObject(edgeReqUrl, request, false, true, 0, "fetchAlbumDetail")
            )
        } catch (e: Exception) {
            QLog.e(
                "NetworkClient",
                "[fetchJsonResponse] fail! method: fetchAlbumDetail, cmd: " + request.requestCmd +
                    ", sign: " + request.reqSign + ", err: ",
                e
            )
            // Build a failed response carrying the error description
            GsonHelper.fromJsonString("{}", JsonResponse::class.java).apply {
                // Both codes are set to -1 and errorMsg is prefixed according to the exception
                // type, so a local failure has the same shape as a server error.
                ret = -1
                subRet = -1
                errorMsg = when (e) {
                    is JsonSyntaxException -> "Json数据解析失败: " + e.message
                    is SocketTimeoutException -> "接口请求超时: " + e.message
                    else -> "请求失败: " + e.message
                }
            }
        }
        continuation.resume(jsonResponse)
    }
    // On success, the payload JSON object is parsed into an Album.
    val result: OpenApiResponse<Album> = if (response.isSuccess) {
        val albumFromServer = GsonHelper.safeFromJsonElement(
            response.jsonObj, Album::class.java
        )
        // A successful response whose payload does not map to an Album becomes an error, not a
        // success carrying null.
        if (albumFromServer != null) {
            OpenApiResponse.success(albumFromServer)
        } else {
            OpenApiResponse.error("服务端数据异常")
        }
    } else {
        NetworkClient.createFromServerResp(response)
    }
    // Both branches meet here, so the callback is reached once per call.
    NetworkClient.onReturn(callback, result)
}
