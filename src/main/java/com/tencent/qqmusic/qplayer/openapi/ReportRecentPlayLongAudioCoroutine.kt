/*
 * Reports a long-audio item of an album as recently played and passes the outcome to a callback.
 * It follows the same steps as reportRecentPlayCoroutine: it picks the base URL from global
 * settings and fetches and parses the JSON into a BaseResponse. It turns any caught Exception into
 * a -1 response with a message, and it maps success to true.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.recent.ReportRecentPlayLongAudioApiReq
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import kotlinx.coroutines.suspendCancellableCoroutine
import java.net.SocketTimeoutException
import kotlin.coroutines.resume

/**
 * 上报最近播放有声书
 */
internal suspend fun reportRecentPlayLongAudioCoroutine(
    resId: String,
    albumId: String,
    callback: (OpenApiResponse<Boolean>) -> Unit
) {

    // The middle argument is fixed at 12 here, while reportRecentPlayCoroutine passes a
    // caller-supplied type.
    val request = ReportRecentPlayLongAudioApiReq(
        resId, 12, albumId
    )

    // The network call completes inside the block and resume runs before the block returns, so the
    // caller's thread is held for the full request.
    val response = suspendCancellableCoroutine<BaseResponse> { continuation ->

        val baseUrl = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)

        continuation.resume(try {

            val jsonObject = NetworkClient.doGetJsonObject(baseUrl, request, false, true, 0, "reportRecentPlayLongAudio")

            GsonHelper.fromJsonElement(jsonObject, BaseResponse::class.java)

        } catch (exception: Exception) {

            MethodCallLogger.logException(
                exception,
                "com/tencent/qqmusic/qplayer/openapi/RecentPlayAPIImpl\$reportRecentPlayLongAudio\$1",
                "invokeSuspend"
            )

            if (!LogUtil.isInBlackList("reportRecentPlayLongAudio")) {
                QLog.logWarn(
                    "NetworkClient",
                    "[doGetString] fail! method: reportRecentPlayLongAudio, cmd: " + request.requestCmd + ", sign: " + request.reqSign + ", err: ",
                    exception
                )
            }

            BaseResponse::class.java.run {

                GsonHelper.fromJsonString("{}", this).apply {

                    ret = -1

                    subRet = -1

                    // A JsonSyntaxException gives "Json数据解析失败: " plus its message; any Exception
                    // other than a parse error or timeout falls to the generic "请求失败: " prefix.
                    errorMsg = when (exception) {

                        is JsonSyntaxException -> "Json数据解析失败: ${exception.message}"

                        is SocketTimeoutException -> "接口请求超时: ${exception.message}"

                        else -> "请求失败: ${exception.message}"
                    }
                }
            }
        })
    }

    // A non-success reply is converted by createFromServerResp, and the locally built -1 responses
    // from the catch branch take that path too.
    NetworkClient.onReturn(
        callback, if (response.isSuccess) {

            OpenApiResponse.success(true)

        } else {

            NetworkClient.createFromServerResp(response)
        }
    )
}
