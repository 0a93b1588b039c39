/*
 * Requests hot singers filtered by area, sex, genre and index, and reports the outcome through a
 * callback instead of a return value. A GetHotSingerListApiReq is sent to the URL that UrlConfig
 * picks from Global settings, and the JSON reply is parsed into GetHotSingerListApiResp. Any
 * exception during the request or parsing is folded into a placeholder response carrying -1 codes
 * and a message. That response then becomes either a success holding singerList or a server-error
 * response, and NetworkClient.onReturn delivers it.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.Singer
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseEdgeRequest
import com.tencent.qqmusic.qplayer.openapi.network.singer.GetHotSingerListApiReq
import com.tencent.qqmusic.qplayer.openapi.network.singer.GetHotSingerListApiResp
import kotlinx.coroutines.suspendCancellableCoroutine
import java.net.SocketTimeoutException
import kotlin.coroutines.resume

suspend fun fetchHotSingerListWithFilter(
    area: Int,
    sex: Int,
    genre: Int,
    index: String,
    bigResponse: Int,
    callback: (OpenApiResponse<List<Singer>>) -> Unit,
) {
    // index is passed through unchanged here, whereas the recommend variant always sends "hot".
    val req: BaseEdgeRequest = GetHotSingerListApiReq(area, sex, genre, index, bigResponse)

    val url = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
    // The block runs the request and parsing synchronously and resumes before returning, so the
    // network call occupies the coroutine's thread. resp!! turns a null parse result into a
    // NullPointerException thrown to the caller rather than a callback.
    val rsp = suspendCancellableCoroutine<GetHotSingerListApiResp> { cont ->
        val resp = try {
            GsonHelper.fromJsonElement(
                NetworkClient.doGetJsonObject(url, req, false, true, 0, "fetchHotSingerListWithFilter"),
                GetHotSingerListApiResp::class.java
            )
        } catch (e: Exception) {
            // 请求或解析失败时返回一个带错误信息的空响应
            if (!LogUtil.isInBlackList("fetchHotSingerListWithFilter")) {
                QLog.e(
                    "NetworkClient",
                    "[doGetString] fail! method: fetchHotSingerListWithFilter, cmd: ${req.requestCmd}, sign: ${req.reqSign}, err: ",
                    e
                )
            }
            // Parsing "{}" gives an empty response, and the -1 codes and errorMsg then carry the
            // failure into the isSuccess branch below. For example, a SocketTimeoutException with
            // message "Read timed out" yields "接口请求超时: Read timed out", and any unlisted exception
            // type gets the 请求失败 prefix.
            GsonHelper.fromJsonString("{}", GetHotSingerListApiResp::class.java).apply {
                ret = -1
                subRet = -1
                errorMsg = when (e) {
                    is JsonSyntaxException -> "Json数据解析失败: ${e.message}"
                    is SocketTimeoutException -> "接口请求超时: ${e.message}"
                    else -> "请求失败: ${e.message}"
                }
            }
        }
        cont.resume(resp!!)
    }

    // Only the success branch exposes singerList; any failure, including the placeholder built
    // above, goes through createFromServerResp.
    val response = if (rsp.isSuccess) OpenApiResponse.success(rsp.singerList)
    else NetworkClient.createFromServerResp(rsp)

    NetworkClient.onReturn(callback, response)
}
