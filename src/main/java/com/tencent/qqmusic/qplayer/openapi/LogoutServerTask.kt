/*
 * Sends a logout request carrying the openID, access token and refresh token, and reports the
 * outcome to the callback as a Boolean response. The request is assembled with
 * BaseOPIPostRequestBuilder, sent with NetworkClient.doGetJsonObject inside
 * suspendCancellableCoroutine, and parsed into BaseResponse. A thrown exception is recorded,
 * logged unless blacklisted, and replaced by a fallback BaseResponse whose ret and subRet are -1.
 * The result then depends only on isSuccess: true on success, and otherwise whatever
 * createFromServerResp builds.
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
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOPIPostRequestBuilder
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import kotlinx.coroutines.suspendCancellableCoroutine
import java.net.SocketTimeoutException
import kotlin.coroutines.resume

internal suspend fun logoutServerTask(
    callback: CALLBACK<Boolean>,
    openId: String,
    accessToken: String,
    refreshToken: String
) {
    // build reads the command and the three key-value pairs set here, so they must be in place
    // before it is called.
    val builder = BaseOPIPostRequestBuilder().apply {
        setCmd("fcg_logout.fcg")
        setKV("openID", openId)
        setKV("accessToken", accessToken)
        setKV("refreshToken", refreshToken)
    }
    val req = builder.build()

    val pickOpenApiUrl = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
    val jsonResponse = suspendCancellableCoroutine<BaseResponse> { cont ->
        val result = try {
            // Only the status fields of BaseResponse are used, and no payload is read from the
            // reply.
            GsonHelper.fromJsonElement(
                NetworkClient.doGetJsonObject(
                    pickOpenApiUrl, req, false, true, 0, "logoutSerer"
                ),
                BaseResponse::class.java
            )
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/openapi/OpenApiImpl\$logoutSerer\$1",
                "invokeSuspend"
            )
            // Error logging is suppressed when "logoutSerer" is blacklisted in LogUtil, though
            // MethodCallLogger still records the exception.
            if (!LogUtil.isInBlackList("logoutSerer")) {
                QLog.e(
                    "NetworkClient",
                    "[doGetString] fail! method: logoutSerer, cmd: " + req.requestCmd +
                        ", sign: " + req.reqSign + ", err: ",
                    e
                )
            }
            // Fallback response carrying the local failure reason
            GsonHelper.fromJsonString("{}", BaseResponse::class.java).apply {
                ret = -1
                subRet = -1
                // Any other exception falls to the else branch. For example, an IOException with
                // the message "reset" yields "请求失败: reset".
                errorMsg = when (e) {
                    is JsonSyntaxException -> "Json数据解析失败: " + e.message
                    is SocketTimeoutException -> "接口请求超时: " + e.message
                    else -> "请求失败: " + e.message
                }
            }
        }
        // Resumes once with the parsed reply or the fallback. A null result fails the non-null
        // assertion.
        cont.resume(result!!)
    }

    // A successful reply always maps to the constant true, and nothing from the reply body is
    // added to it.
    val response: OpenApiResponse<Boolean> =
        if (jsonResponse.isSuccess) OpenApiResponse.success(true)
        else NetworkClient.createFromServerResp(jsonResponse)

    // Runs once per call, after the coroutine has resumed.
    NetworkClient.onReturn(callback, response)
}
