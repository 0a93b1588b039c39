/*
 * Reports a resource as recently played and passes the outcome to a callback. The request is built
 * from the resource id and type, and the base URL is picked from the global devops and channel
 * settings. The JSON reply is parsed into a BaseResponse. Any Exception is logged and turned into
 * a BaseResponse with -1 codes and a message, so the success check below always gets a response
 * object.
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
import com.tencent.qqmusic.qplayer.openapi.network.recent.ReportRecentReqNew
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import kotlinx.coroutines.suspendCancellableCoroutine
import java.net.SocketTimeoutException
import kotlin.coroutines.resume

/**
 * 最近播放Open API
 */
internal suspend fun reportRecentPlayCoroutine(
    resId: String,
    type: Int,
    callback: (OpenApiResponse<Boolean>) -> Unit
) {

    val request = ReportRecentReqNew(resId, type)

    // The request runs synchronously inside this block, and resume is called before the block
    // returns. The calling thread therefore stays blocked for the whole request.
    val response = suspendCancellableCoroutine<BaseResponse> { continuation ->

        val baseUrl = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)

        continuation.resume(try {

            val jsonObject = NetworkClient.doGetJsonObject(baseUrl, request, false, true, 0, "reportRecentPlay")

            GsonHelper.fromJsonElement(jsonObject, BaseResponse::class.java)

        } catch (exception: Exception) {

            MethodCallLogger.logException(
                exception,
                "com/tencent/qqmusic/qplayer/openapi/RecentPlayAPIImpl\$reportRecentPlay\$3",
                "invokeSuspend"
            )

            // The warning is skipped when the method name is blacklisted in LogUtil; the
            // MethodCallLogger entry above is written either way.
            if (!LogUtil.isInBlackList("reportRecentPlay")) {
                QLog.logWarn(
                    "NetworkClient",
                    "[doGetString] fail! method: reportRecentPlay, cmd: " + request.requestCmd + ", sign: " + request.reqSign + ", err: ",
                    exception
                )
            }

            // Builds an empty BaseResponse from "{}" and sets both codes to -1. A timeout with
            // message "Read timed out" gives errorMsg "接口请求超时: Read timed out"; a null message
            // prints as "null".
            BaseResponse::class.java.run {

                GsonHelper.fromJsonString("{}", this).apply {

                    ret = -1

                    subRet = -1

                    errorMsg = when (exception) {

                        is JsonSyntaxException -> "Json数据解析失败: ${exception.message}"

                        is SocketTimeoutException -> "接口请求超时: ${exception.message}"

                        else -> "请求失败: ${exception.message}"
                    }
                }
            }
        })
    }

    NetworkClient.onReturn(
        callback, if (response.isSuccess) {

            OpenApiResponse.success(true)

        } else {

            NetworkClient.createFromServerResp(response)
        }
    )
}
