/*
 * Fetches weather data through the open API and passes the result to a caller's callback.
 * fetchWeatherInfo builds a request and runs it on a background coroutine. It parses the JSON into
 * a WeatherInfoRsp and maps that to an OpenApiResponse. A failed request or parse becomes a
 * WeatherInfoRsp with ret and subRet set to -1. Exceptions that escape the block go to the second
 * lambda given to launchOnBg, and each shown branch ends in NetworkClient.onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.openapi.IWeatherInfoAPI
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.WeatherInfoData
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOPIPostRequestBuilder
import com.tencent.qqmusic.qplayer.openapi.network.weather.WeatherInfoRsp
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import kotlinx.coroutines.suspendCancellableCoroutine
import java.net.SocketTimeoutException
import kotlin.coroutines.resume

class WeatherInfoAPIImpl : IWeatherInfoAPI {

    override fun fetchWeatherInfo(callback: ((OpenApiResponse<WeatherInfoData>) -> Unit)?) {
        NetworkClient.launchOnBg({
            val request = BaseOPIPostRequestBuilder().setCmd("QueryWeatherInfo").build()
            // The endpoint depends on the devops flag and channel that Global holds when the call
            // is made.
            val url = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
            // Request failures are turned into a failed response instead of an exception
            val rsp = suspendCancellableCoroutine<WeatherInfoRsp> { continuation ->
                val response: WeatherInfoRsp? = try {
                    // The network call runs synchronously inside the suspend block, so resume is
                    // reached before the block returns.
                    GsonHelper.fromJsonElement(
                        NetworkClient.doGetJsonObject(url, request, false, true, 0, "fetchWeatherInfo"),
                        WeatherInfoRsp::class.java
                    )
                } catch (e: Exception) {
                    MethodCallLogger.logException(
                        e,
                        "com/tencent/qqmusic/qplayer/openapi/WeatherInfoAPIImpl\$fetchWeatherInfo\$1",
                        "invokeSuspend"
                    )
                    if (!LogUtil.isInBlackList("fetchWeatherInfo")) {
                        QLog.error(
                            "NetworkClient",
                            "[doGetString] fail! method: fetchWeatherInfo, cmd: " + request.requestCmd +
                                ", sign: " + request.reqSign + ", err: ",
                            e
                        )
                    }
                    // Parsing an empty JSON object gives a blank WeatherInfoRsp, which then
                    // receives the failure codes below.
                    GsonHelper.fromJsonString("{}", WeatherInfoRsp::class.java).apply {
                        ret = -1
                        subRet = -1
                        // The message prefix depends on the exception type: JSON syntax errors,
                        // socket timeouts and all other exceptions each get their own.
                        errorMsg = when (e) {
                            is JsonSyntaxException -> "Json\u6570\u636e\u89e3\u6790\u5931\u8d25: " + e.message
                            is SocketTimeoutException -> "\u63a5\u53e3\u8bf7\u6c42\u8d85\u65f6: " + e.message
                            else -> "\u8bf7\u6c42\u5931\u8d25: " + e.message
                        }
                    }
                }
                continuation.resume(response!!)
            }
            // On success only weatherInfoData is passed on; otherwise createFromServerResp builds
            // the error response from rsp.
            val response: OpenApiResponse<WeatherInfoData> = if (rsp.isSuccess()) {
                OpenApiResponse.success(rsp.weatherInfoData)
            } else {
                NetworkClient.createFromServerResp(rsp)
            }
            NetworkClient.onReturn(callback, response)
        }) {
            // Handles exceptions that escape the block by converting them with
            // createResponseFromException.
            NetworkClient.onReturn(callback, NetworkClient.createResponseFromException(it))
        }
    }
}
