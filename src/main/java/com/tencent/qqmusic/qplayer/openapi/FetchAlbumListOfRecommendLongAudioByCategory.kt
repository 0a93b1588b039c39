/*
 * Fetches the recommended long-audio module list from the open API and gives the caller the album
 * list of one module, chosen by category id. The request runs inside suspendCancellableCoroutine.
 * Any exception there is logged, unless LogUtil.isInBlackList reports the method name, and becomes
 * a response whose ret and subRet are -1. The parsed response then gives one of three results: a
 * success holding the matching module's albums, an error for an unknown id, or a response built
 * from the server's failure. Each of these goes to NetworkClient.onReturn with the callback.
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
import com.tencent.qqmusic.qplayer.openapi.network.longaudio.RecommendListApiReq
import com.tencent.qqmusic.qplayer.openapi.network.longaudio.RecommendListApiResp
import kotlinx.coroutines.suspendCancellableCoroutine

import java.net.SocketTimeoutException
import kotlin.coroutines.resume

internal suspend fun fetchAlbumListOfRecommendLongAudioByCategory(
    categoryIdList: List<Int>,
    callback: (OpenApiResponse<List<Album>>) -> Unit,
) {
    val request: BaseEdgeRequest = RecommendListApiReq()
    val url = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
    val methodName = "fetchAlbumListOfRecommendLongAudioByCategory"
    val serverResp: RecommendListApiResp = suspendCancellableCoroutine { continuation ->
        val response = try {
            GsonHelper.fromJsonElement(
                NetworkClient.doGetJsonObject(url, request, true, true, 0, methodName),
                RecommendListApiResp::class.java
            )
        } catch (e: Exception) {
            if (!LogUtil.isInBlackList(methodName)) {
                QLog.e(
                    "NetworkClient",
                    "[doGetString] fail! method: $methodName, cmd: ${request.requestCmd}, sign: ${request.reqSign}, err: ",
                    e
                )
            }
            // Fall back to an empty response that carries the failure
            GsonHelper.fromJsonString("{}", RecommendListApiResp::class.java).apply {
                ret = -1
                subRet = -1
                errorMsg = when (e) {
                    is JsonSyntaxException -> "Json数据解析失败: ${e.message}"
                    is SocketTimeoutException -> "接口请求超时: ${e.message}"
                    else -> "请求失败: ${e.message}"
                }
            }
        }
        continuation.resume(response)
    }

    // Only the first id is used. An empty list gives -1, which matches a group only if its name's
    // hash code is -1.
    val categoryId = categoryIdList.firstOrNull() ?: -1
    // A null module list counts as empty and ends in the invalid-id error. If several groups share
    // a matching hash, lastOrNull picks the last one.
    val response = if (serverResp.isSuccess) {
        // A category id is the hash code of its group name
        val albumGroup = serverResp.moudleLists.orEmpty()
            .lastOrNull { it.name.hashCode() == categoryId }
        if (albumGroup != null) {
            OpenApiResponse.success(albumGroup.albumLists)
        } else {
            OpenApiResponse.error("无效的分类Id")
        }
    } else {
        NetworkClient.createFromServerResp(serverResp)
    }
    NetworkClient.onReturn(callback, response)
}
