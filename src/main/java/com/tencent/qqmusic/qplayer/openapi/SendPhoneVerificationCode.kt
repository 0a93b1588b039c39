/*
 * Requests a verification code for a phone number and reports the outcome through the callback as
 * an OpenApiResponse<Boolean>. A malformed number is rejected locally. Otherwise a getCode request
 * goes to the open API URL chosen from the devops flag and channel, and request or parse errors
 * become a failed response instead of escaping.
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
import com.tencent.qqmusic.qplayer.openapi.network.login.PhoneVerificationCodeApi
import com.tencent.qqmusic.qplayer.openapi.network.login.PhoneVerificationCodeResp
import com.tencent.qqmusic.qplayer.openapi.utils.isPhoneNumber
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import java.net.SocketTimeoutException
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun sendPhoneVerificationCode(
    phoneNumber: String,
    callback: (OpenApiResponse<Boolean>) -> Unit
) {
    // Rejection comes before any network work, and the return keeps the request from being sent
    // after the callback has already fired.
    if (!isPhoneNumber(phoneNumber)) {
        NetworkClient.onReturn(
            callback, OpenApiResponse.fail("请输入正确的11位手机号")
        )
        return
    }

    val request: BaseEdgeRequest = PhoneVerificationCodeApi(
        cmd = "getCode",
        phoneNo = phoneNumber,
        verifyCode = ""
    )
    val url = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
    // The blocking request runs inside the block and resume is called before the block returns, so
    // the coroutine continues at once with the parsed response or the substitute one.
    val openResp = suspendCancellableCoroutine<PhoneVerificationCodeResp> { continuation ->
        val response: PhoneVerificationCodeResp = try {
            GsonHelper.fromJsonElement(
                NetworkClient.doGetJsonObject(url, request, false, true, 0, "sendPhoneVerificationCode"),
                PhoneVerificationCodeResp::class.java
            )
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/openapi/OpenApiImpl\$sendPhoneVerificationCode\$1",
                "invokeSuspend"
            )
            if (!LogUtil.isInBlackList("sendPhoneVerificationCode")) {
                QLog.error(
                    "NetworkClient",
                    "[doGetString] fail! method: sendPhoneVerificationCode, cmd: ${request.requestCmd}, sign: ${request.reqSign}, err: ",
                    e
                )
            }
            // On failure, answer with an empty response that carries the error
            GsonHelper.fromJsonString("{}", PhoneVerificationCodeResp::class.java).apply {
                // A ret and subRet of -1 mark the substitute as failed, and errorMsg is prefixed
                // by the kind of exception: JSON syntax, socket timeout, or any other.
                ret = -1
                subRet = -1
                errorMsg = when (e) {
                    is JsonSyntaxException -> "Json数据解析失败: ${e.message}"
                    is SocketTimeoutException -> "接口请求超时: ${e.message}"
                    else -> "请求失败: ${e.message}"
                }
            }
        }
        continuation.resume(response)
    }

    // Only success maps to true; otherwise createFromServerResp turns openResp into the failed
    // result given to the callback.
    val result = if (openResp.isSuccess()) {
        OpenApiResponse.success(true)
    } else {
        NetworkClient.createFromServerResp(openResp)
    }
    NetworkClient.onReturn(callback, result)
}
