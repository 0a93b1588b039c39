/*
 * Exchanges a device login token for an access token through the open API and returns the result
 * to a callback as an encrypted string. The call and parse follow the same pattern as the song
 * list square fetch: exceptions become a response with -1 codes, and the outcome goes through
 * NetworkClient.onReturn. On success the token fields are packed into an OpenIdInfo, serialized to
 * JSON and AES-encrypted with the app key, so the callback receives only the ciphertext.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.OpiAesCrypt
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.login.OpenIdInfo
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.login.AuthType
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOPIPostRequestBuilder
import com.tencent.qqmusic.qplayer.openapi.network.login.DeviceTokenLoginApiResp
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import java.net.SocketTimeoutException
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine

internal suspend fun fetchDeviceLoginAuthAccessToken(
    loginToken: String,
    callback: (OpenApiResponse<String>) -> Unit
) {
    // Besides the cmd, the login token is the only key-value pair set on the request.
    val request = BaseOPIPostRequestBuilder().apply {
        setCmd("fcg_auto_login_by_devid.fcg")
        setKV("token", loginToken)
    }.build()
    val reqUrl = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
    // A failed request or parse yields a response with ret and subRet set to -1
    val resp = suspendCancellableCoroutine<DeviceTokenLoginApiResp> { cont ->
        val parsed: DeviceTokenLoginApiResp? = try {
            GsonHelper.fromJsonElement(
                NetworkClient.doGetJsonObject(reqUrl, request, false, true, 0, "fetchDeviceLoginAuthAccessToken"),
                DeviceTokenLoginApiResp::class.java
            )
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusic/qplayer/openapi/OpenApiImpl\$fetchDeviceLoginAuthAccessToken\$1",
                "invokeSuspend"
            )
            if (!LogUtil.isInBlackList("fetchDeviceLoginAuthAccessToken")) {
                QLog.logErrorThrowable(
                    "NetworkClient",
                    "[doGetString] fail! method: fetchDeviceLoginAuthAccessToken, cmd: " + request.requestCmd +
                        ", sign: " + request.reqSign + ", err: ",
                    e
                )
            }
            val failed: DeviceTokenLoginApiResp =
                GsonHelper.fromJsonString("{}", DeviceTokenLoginApiResp::class.java).apply {
                    ret = -1
                    subRet = -1
                }
            // errorMsg gets a prefix per exception kind (JSON syntax, socket timeout, other),
            // followed by the exception message.
            when (e) {
                is JsonSyntaxException -> failed.errorMsg = "Json\u6570\u636e\u89e3\u6790\u5931\u8d25: " + e.message
                is SocketTimeoutException -> failed.errorMsg = "\u63a5\u53e3\u8bf7\u6c42\u8d85\u65f6: " + e.message
                else -> failed.errorMsg = "\u8bf7\u6c42\u5931\u8d25: " + e.message
            }
            failed
        }
        cont.resume(parsed!!)
    }
    val ret = if (resp.isSuccess()) {
        // Missing fields fall back to 0 or an empty string, so a success response with no token
        // still yields an OpenIdInfo. Its type is fixed to LOGIN_TOKEN.
        val openId = OpenIdInfo(
            expireTime = resp.expireTime ?: 0.toLong(),
            accessToken = resp.accessToken ?: "",
            openId = resp.openID ?: "",
            refreshToken = resp.refreshToken ?: "",
            type = AuthType.LOGIN_TOKEN
        )
        val openIdJson = GsonHelper.objectToJson(openId)
        // The JSON is encrypted with Global.opiAppKey, so the receiver must decrypt it with the
        // same key to read the token.
        val encrypted = OpiAesCrypt.encrypt(Global.opiAppKey, openIdJson!!)
        OpenApiResponse.success(encrypted)
    } else {
        // Failures, including the -1 response from the catch block, are converted from the server
        // codes.
        NetworkClient.createFromServerResp(resp)
    }
    NetworkClient.onReturn(callback, ret)
}
