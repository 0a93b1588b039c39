/*
 * Checks a phone number and verification code against the open API and returns login details as an
 * OpenApiResponse<PhoneLoginInfo>. The request carries the fixed verifyCode command with the
 * number and code. Like the other open API calls here, it runs inside suspendCancellableCoroutine,
 * and any Exception becomes a local reply with ret and subRet set to -1 and a typed error message.
 * The result, built from the reply, goes to the caller through NetworkClient.onReturn.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.PhoneLoginInfo
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.login.PhoneVerificationCodeApi
import com.tencent.qqmusic.qplayer.openapi.network.login.PhoneVerificationCodeResp
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import java.net.SocketTimeoutException
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun OpenApiImpl.phoneLogin(
    phoneNumber: String,
    verifyCode: String,
    callback: (OpenApiResponse<PhoneLoginInfo>) -> Unit,
) {
    val method = "phoneLogin"
    val request = PhoneVerificationCodeApi("verifyCode", phoneNumber, verifyCode)
    val url = UrlConfig.pickOpenApiUrl(
        Global.isDevopsEnabled,
        Global.channel
    )

    // The thread blocks in this block until the reply arrives or fails. For any Exception, resume
    // is still reached because the exception is caught and replaced by a failure reply.
    val resp = suspendCancellableCoroutine<PhoneVerificationCodeResp> { continuation ->
        val result = try {
            GsonHelper.fromJsonElement(                NetworkClient.doGetJsonObject(url, request, false, true, 0, method),
                PhoneVerificationCodeResp::class.java
            )
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/openapi/OpenApiImpl\$phoneLogin\$1",
                "invokeSuspend"
            )
            if (!LogUtil.isInBlackList(method)) {
                QLog.error(
                    "NetworkClient",
                    "[doGetString] fail! method: $method, cmd: ${request.requestCmd}, sign: ${request.reqSign}, err: ",
                    e
                )
            }
            // Build an empty failure response carrying the error description
            val failed = GsonHelper.fromJsonString("{}", PhoneVerificationCodeResp::class.java).apply {
                ret = -1
                subRet = -1
            }
            // The message prefix depends on the exception type (parse failure, timeout, or any
            // other error), and e.message follows it.
            failed.errorMsg = when (e) {
                is JsonSyntaxException -> "Json\u6570\u636e\u89e3\u6790\u5931\u8d25: ${e.message}"
                is SocketTimeoutException -> "\u63a5\u53e3\u8bf7\u6c42\u8d85\u65f6: ${e.message}"
                else -> "\u8bf7\u6c42\u5931\u8d25: ${e.message}"
            }
            failed
        }
        continuation.resume(result)
    }

    // The five login fields are copied into PhoneLoginInfo only when the reply is successful. Any
    // other reply goes to createFromServerResp, so its codes and message reach the caller.
    val response = if (resp.isSuccess) {
        val data = PhoneLoginInfo().apply {
            bindState = resp.bindState
            phoneToken = resp.phoneToken
            authCode = resp.authCode
            qrCode = resp.qrCode
            encryptData = resp.encryptData
        }
        OpenApiResponse.success(data)
    } else NetworkClient.createFromServerResp(resp)
    NetworkClient.onReturn(callback, response)
}
