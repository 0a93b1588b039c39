/*
 * Fetches often-played singers together with an album. It builds a POST request with a fixed
 * command and posFlag 2, sends it to the OpenAPI URL, parses the JSON into GetOftenSingerApiResp,
 * and passes the mapped result to the callback through NetworkClient.onReturn. Exceptions from the
 * network call or the parsing are caught and replaced by a failure response object, so the
 * callback is still reached on that path. The function returns nothing, and the result reaches the
 * caller only through the callback.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.response.OftenSingerWithAlbum
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOPIPostRequestBuilder
import com.tencent.qqmusic.qplayer.openapi.network.singer.GetOftenSingerApiResp
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger

import java.net.SocketTimeoutException

internal fun fetchOftenSingerList(callback: ((OpenApiResponse<OftenSingerWithAlbum>) -> Unit)) {
    val req = BaseOPIPostRequestBuilder()
        .setCmd("GetSingerSecondPageTopFromOPI")
        .setKV("posFlag", 2)
        .build()
    // The endpoint is picked from the global devops flag and channel on every call, so changing
    // either affects the next request.
    val url = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
    val resp = try {
            GsonHelper.fromJsonElement(
                NetworkClient.doGetJsonObject(url, req, false, true, 0, "fetchOftenSingerList"),
                GetOftenSingerApiResp::class.java
            )
        } catch (e: Exception) {
            // The exception is reported under a fixed SingerAPIImpl identifier string, not under
            // this function's own name.
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/openapi/SingerAPIImpl\$fetchOftenSingerList\$1",
                "invokeSuspend"
            )
            // Only the warning depends on the blacklist; the exception report above runs either
            // way.
            if (!LogUtil.isInBlackList("fetchOftenSingerList")) {
                QLog.logWarn(
                    "NetworkClient", "[doGetString] fail! method: fetchOftenSingerList, cmd: " +
                            "${req.requestCmd}, sign: ${req.reqSign}, err: ", e
                )
            }
            // Parsing an empty JSON object gives a response with default fields. ret and subRet
            // are then set to -1, and the message names the failure kind: a SocketTimeoutException
            // yields the timeout text followed by its own message.
            GsonHelper.fromJsonString("{}", GetOftenSingerApiResp::class.java).apply {
                ret = -1
                subRet = -1
                errorMsg = when (e) {
                    is JsonSyntaxException -> {
                        "Json数据解析失败: ${e.message}"
                    }

                    is SocketTimeoutException -> {
                        "接口请求超时: ${e.message}"
                    }

                    else -> {
                        "请求失败: ${e.message}"
                    }
                }
            }
        }

        // On success only album and oftenSingerList are carried over; any other reply is turned
        // into an error response by NetworkClient from resp.
        val ret = if (resp.isSuccess()) {
            OpenApiResponse.success(
                OftenSingerWithAlbum(
                    album = resp.album,
                    list = resp.oftenSingerList
                )
            )
        } else {
            NetworkClient.createFromServerResp(resp)
        }
        // Delivery goes through onReturn rather than a direct callback call, the same path the
        // matching error-callback class uses.
        NetworkClient.onReturn(callback, ret)
}
