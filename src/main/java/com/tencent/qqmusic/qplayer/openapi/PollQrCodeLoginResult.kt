/*
 * Polls the QR-code login result for an auth code. The request keeps its app id only in the
 * capitalised field, with other identity fields nulled, and runs on the current thread inside
 * suspendCancellableCoroutine. Any exception becomes an empty response with -1 codes and a message
 * chosen by exception type. Success yields encryptString, other results pass through
 * createFromServerResp, and the same response goes to loginCallback before callback.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.internal.NoopPollQrCodeLoginCallbackCaller
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.PollQrCodeResultReq
import com.tencent.qqmusic.qplayer.openapi.network.PollQrCodeResultResp
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import java.net.SocketTimeoutException
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun pollQrCodeLoginResult(
    authCode: String,
    loginCallback: NoopPollQrCodeLoginCallbackCaller,
    callback: (OpenApiResponse<String>) -> Unit
) {
    val req = PollQrCodeResultReq(authCode)

    // The poll request carries the app id only under its capitalised field
    req.openAppIdCapital = req.openAppId
    // This must come after the copy above, or openAppIdCapital would receive null.
    req.openAppId = null
    // Login types, open id and access token are nulled on this request as well.
    req.loginType = null
    req.userLoginType = null
    req.openId = null
    req.openAppId = null
    req.accessToken = null

    val requestUrl = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
    // Runs the request and resumes with the parsed or the fallback error response
    val entity: PollQrCodeResultResp = suspendCancellableCoroutine { continuation ->
        val result: PollQrCodeResultResp = try {
            // The final argument is the tag also used by the blacklist check and the warning
            // below.
            val jsonObject = NetworkClient.doGetJsonObject(requestUrl, req, false, true, 0, "pollQrCodeLoginResult")
            GsonHelper.fromJsonElement(jsonObject, PollQrCodeResultResp::class.java)
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/openapi/OpenApiImpl\$pollQrCodeLoginResult\$1",
                "invokeSuspend"
            )
            if (!LogUtil.isInBlackList("pollQrCodeLoginResult")) {
                QLog.logWarn(
                    "NetworkClient",
                    "[doGetString] fail! method: " + "pollQrCodeLoginResult" + ", cmd: " + req.requestCmd + ", sign: " + req.reqSign + ", err: ",
                    e
                )
            }
            // On failure, a default instance from "{}" gets ret and subRet of -1 and a message
            // prefix chosen by exception type; for example, a JsonSyntaxException gets the
            // parse-failure prefix followed by e.message.
            GsonHelper.fromJsonString("{}", PollQrCodeResultResp::class.java).also {
                it.ret = -1
                it.subRet = -1
                it.errorMsg = when (e) {
                    is JsonSyntaxException -> "Json数据解析失败: ${e.message}"
                    is SocketTimeoutException -> "接口请求超时: ${e.message}"
                    else -> "请求失败: ${e.message}"
                }
            }
        }
        // Both branches yield a value, so resume runs once and no exception leaves the block.
        continuation.resume(result)
    }

    val response = if (entity.isSuccess) {
        OpenApiResponse.success(entity.encryptString)
    } else {
        NetworkClient.createFromServerResp(entity)
    }
    // The same response object reaches loginCallback first, matching the order in
    // PollQrCodeLoginErrorHandler.
    loginCallback.onPollQrCodeResponse(response)
    NetworkClient.onReturn(
        callback,
        response
    )
}
