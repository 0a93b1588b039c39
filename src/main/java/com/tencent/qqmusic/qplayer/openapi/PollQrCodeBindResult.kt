/*
 * Polls the QR-code bind result for a phone token and auth code. The request runs on the current
 * thread inside suspendCancellableCoroutine, and any exception is replaced by an empty response
 * carrying -1 codes and a message, so the coroutine always resumes with a response. A success
 * yields encryptData, anything else goes through createFromServerResp, and either is delivered via
 * NetworkClient.onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseEdgeRequest
import com.tencent.qqmusic.qplayer.openapi.network.login.PhoneVerificationPollBindApi
import com.tencent.qqmusic.qplayer.openapi.network.login.PhoneVerificationPollBindResp
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import java.net.SocketTimeoutException
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun pollQrCodeBindResult(
    phoneToken: String,
    authCode: String,
    callback: (OpenApiResponse<String>) -> Unit
) {
    val req: BaseEdgeRequest = PhoneVerificationPollBindApi(phoneToken, authCode)
    // The endpoint depends on Global.isDevopsEnabled and Global.channel.
    val requestUrl = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
    // Runs the request and resumes with the parsed or the fallback error response
    val entity: PhoneVerificationPollBindResp = suspendCancellableCoroutine { continuation ->
        val result: PhoneVerificationPollBindResp = try {
            // The method name passed last is the same tag used by the blacklist check and the
            // warning below.
            val jsonObject = NetworkClient.doGetJsonObject(requestUrl, req, false, true, 0, "pollQrCodeBindResult")
            GsonHelper.fromJsonElement(jsonObject, PhoneVerificationPollBindResp::class.java)
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/openapi/OpenApiImpl\$pollQrCodeBindResult\$1",
                "invokeSuspend"
            )
            // The warning is skipped for blacklisted method names, but the MethodCallLogger report
            // above still happens.
            if (!LogUtil.isInBlackList("pollQrCodeBindResult")) {
                QLog.logWarn(
                    "NetworkClient",
                    "[doGetString] fail! method: " + "pollQrCodeBindResult" + ", cmd: " + req.requestCmd + ", sign: " + req.reqSign + ", err: ",
                    e
                )
            }
            // Parsing "{}" yields a default instance, which then gets -1 codes and a message
            // prefix chosen by exception type; for example, a SocketTimeoutException with message
            // "read timed out" gets the timeout prefix followed by that text.
            GsonHelper.fromJsonString("{}", PhoneVerificationPollBindResp::class.java).also {
                it.ret = -1
                it.subRet = -1
                it.errorMsg = when (e) {
                    is JsonSyntaxException -> "Json数据解析失败: ${e.message}"
                    is SocketTimeoutException -> "接口请求超时: ${e.message}"
                    else -> "请求失败: ${e.message}"
                }
            }
        }
        // Both the try and the catch branch produce a value, so resume runs exactly once.
        continuation.resume(result)
    }

    val response = if (entity.isSuccess) {
        OpenApiResponse.success(entity.encryptData)
    } else {
        NetworkClient.createFromServerResp(entity)
    }
    NetworkClient.onReturn(
        callback,
        response
    )
}
