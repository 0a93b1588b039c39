/*
 * Fetches hot singers for an area, sex and genre with the index fixed to "hot", and returns the
 * hot list and the plain singer list together in one HotSingerWithRecommend through a callback.
 * URL choice, request, parsing and error folding follow the same steps as
 * fetchHotSingerListWithFilter, but the reply is parsed into GetHotSingerListWithRecommendApiResp.
 * Request or parsing exceptions become a placeholder response with -1 codes and a message. That
 * placeholder reaches the callback through createFromServerResp instead of being thrown.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.response.HotSingerWithRecommend
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseEdgeRequest
import com.tencent.qqmusic.qplayer.openapi.network.singer.GetHotSingerListApiReq
import com.tencent.qqmusic.qplayer.openapi.network.singer.GetHotSingerListWithRecommendApiResp
import kotlinx.coroutines.suspendCancellableCoroutine
import java.net.SocketTimeoutException
import kotlin.coroutines.resume

suspend fun fetchHotSingerListWithRecommendSinger(
    area: Int,
    sex: Int,
    genre: Int,
    bigResponse: Int,
    callback: (OpenApiResponse<HotSingerWithRecommend>) -> Unit
) {
    // Callers choose no index here; "hot" is always sent in that position.
    val req: BaseEdgeRequest = GetHotSingerListApiReq(area, sex, genre, "hot", bigResponse)

    val url = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
    // Resumes inside the block after the blocking request returns, so no real suspension happens;
    // a null parse result makes resp!! throw to the caller.
    val rsp = suspendCancellableCoroutine<GetHotSingerListWithRecommendApiResp> { cont ->
        val resp = try {
            GsonHelper.fromJsonElement(
                NetworkClient.doGetJsonObject(url, req, false, true, 0, "fetchHotSingerListWithRecommendSinger"),
                GetHotSingerListWithRecommendApiResp::class.java
            )
        } catch (e: Exception) {
            // 请求或解析失败时返回一个带错误信息的空响应
            if (!LogUtil.isInBlackList("fetchHotSingerListWithRecommendSinger")) {
                QLog.e(
                    "NetworkClient",
                    "[doGetString] fail! method: fetchHotSingerListWithRecommendSinger, cmd: ${req.requestCmd}, sign: ${req.reqSign}, err: ",
                    e
                )
            }
            // The empty "{}" object gets -1 codes plus an errorMsg prefixed by failure kind; a
            // JsonSyntaxException with message "Expected BEGIN_OBJECT" becomes "Json数据解析失败:
            // Expected BEGIN_OBJECT".
            GsonHelper.fromJsonString("{}", GetHotSingerListWithRecommendApiResp::class.java).apply {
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

    val response = if (rsp.isSuccess) {
        // The constructor arguments are positional, so swapping hotSingerList and singerList would
        // swap the two lists the callback receives.
        OpenApiResponse.success(
            HotSingerWithRecommend(
                rsp.hotSingerList,
                rsp.singerList
            )
        )
    } else {
        NetworkClient.createFromServerResp(rsp)
    }

    NetworkClient.onReturn(callback, response)
}
