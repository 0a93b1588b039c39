/*
 * Loads the area list used for browsing new albums and hands it to a callback. execute sends a
 * parameterless GetAreaAlbumReq to the open API URL chosen from Global's devops flag and channel.
 * It converts the reply, or any exception, into a GetAreaAlbumResp and maps that to an
 * OpenApiResponse. It then passes the result on through NetworkClient.onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.AreaInfo
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.area.GetAreaAlbumReq
import com.tencent.qqmusic.qplayer.openapi.network.area.GetAreaAlbumResp
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseEdgeRequest
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger

import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

internal class FetchNewAlbumsByAreaCoroutine(
    private val callback: (OpenApiResponse<List<AreaInfo>>) -> Unit
) {
    suspend fun execute() {
        val request: BaseEdgeRequest = GetAreaAlbumReq()
        val url = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
        // The request and parsing run in this block, which resumes once with a response object
        // whether the call succeeded or threw.
        val resp = suspendCancellableCoroutine<GetAreaAlbumResp> { continuation ->
            val result = try {
                GsonHelper.fromJsonElement(
                    NetworkClient.doGetJsonObject(url, request, false, true, 0, "fetchNewAlbumsByArea"),
                    GetAreaAlbumResp::class.java
                )
            } catch (e: Exception) {
                MethodCallLogger.logException(
                    e, "com/tencent/qqmusic/qplayer/openapi/AlbumAPIImpl\$fetchNewAlbumsByArea\$1", "invokeSuspend"
                )
                if (!LogUtil.isInBlackList("fetchNewAlbumsByArea")) {
                    QLog.error(
                        "NetworkClient",
                        "[doGetString] fail! method: fetchNewAlbumsByArea, cmd: ${request.requestCmd}, sign: ${request.reqSign}, err: ",
                        e
                    )
                }
                // An exception is turned into a response from an empty JSON object with ret and
                // subRet set to -1, so the error goes through the isSuccess branch below and not
                // out of execute. errorMsg separates JSON parse errors, timeouts and any other
                // failure.
                GsonHelper.fromJsonString("{}", GetAreaAlbumResp::class.java).apply {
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

        // Unlike the paged album fetchers, no page, hasMore or total fields are set here. areaInfo
        // is passed to the success response exactly as parsed, with no empty-list default when it
        // is missing.
        val response = if (resp.isSuccess()) {
            OpenApiResponse.success(resp.areaInfo)
        } else {
            NetworkClient.createFromServerResp(resp)
        }

        NetworkClient.onReturn(callback, response)
    }
}
