/*
 * Requests a login QR code from the open API and reports the result both to a QR-code login
 * listener and to a result callback. The request carries the app's package name, a device name and
 * the fixed QR type "universal". The call runs synchronously inside suspendCancellableCoroutine,
 * where exceptions become an error response object. A successful response becomes a LoginQRCode
 * only when both the QR code and the auth code are present; otherwise a failure message is chosen.
 * A server error goes through NetworkClient.createFromServerResp. The listener is notified before
 * the callback.
 */
package com.tencent.qqmusic.qplayer.openapi

import com.google.gson.JsonSyntaxException
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.cgi.UrlConfig
import com.tencent.qqmusic.openapisdk.business_common.utils.LogUtil
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.openapisdk.model.LoginQRCode
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.openapi.internal.NoopGetQrCodeCallbackCaller
import com.tencent.qqmusic.qplayer.openapi.network.GetLoginQrCodeReq
import com.tencent.qqmusic.qplayer.openapi.network.GetLoginQrCodeResp
import com.tencent.qqmusic.qplayer.openapi.network.NetworkClient
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseEdgeRequest
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import kotlinx.coroutines.suspendCancellableCoroutine

import java.net.SocketTimeoutException
import kotlin.coroutines.resume

/**
 * OpenApiImpl.getLoginQrCode
 *
 * [NetworkClient.doGetJsonObject]
 *
 * @see [GetLoginQrCodeReq]
 * @see [GetLoginQrCodeResp]
 */
internal suspend fun getLoginQrCode(
    devName: String?,
    loginCallback: NoopGetQrCodeCallbackCaller,
    callback: Function1<OpenApiResponse<LoginQRCode?>, Unit>,
) {
    val method = "getLoginQrCode"
    // When devName is null, the package name is also used as the device name.
    val request = GetLoginQrCodeReq(
        packageName = UtilContext.getContext().packageName, // 包名
        deviceName = devName ?: UtilContext.getContext().packageName,
        qrCodeType = "universal",
        encryptString = "{\"response_type\":\"code\",\"callbackUrl\":\"https://y.qq.com\"}"
    )
    val reqModel: BaseEdgeRequest = request
    val reqUrl = UrlConfig.pickOpenApiUrl(Global.isDevopsEnabled, Global.channel)
    // Exceptions are caught inside the block, so it always resumes once with a response object,
    // which the let below maps to an OpenApiResponse.
    val respModel = suspendCancellableCoroutine<GetLoginQrCodeResp> { continuation ->
        val result = try {
            val respJsonObj = NetworkClient.doGetJsonObject(
                reqUrl,
                reqModel,
                false,
                true,
                0,
                method
            )
            GsonHelper.fromJsonElement(respJsonObj, GetLoginQrCodeResp::class.java)
        } catch (err: Exception) {
            MethodCallLogger.logException(
                err,
                "com/tencent/qqmusic/qplayer/openapi/OpenApiImpl\$getLoginQrCode\$1",
                "invokeSuspend"
            )
            if (!LogUtil.isInBlackList(method)) {
                QLog.logWarn(
                    "NetworkClient",
                    "[doGetString] fail! method: $method, cmd: ${reqModel.getRequestCmd()}, sign: ${reqModel.getReqSign()}, err: ",
                    err
                )
            }
            // The error response is built from an empty JSON object with ret and subRet set to -1.
            // Its message prefix marks a parse failure, a timeout or any other failure.
            val errResp = GsonHelper.fromJsonString(
                "{}",
                GetLoginQrCodeResp::class.java
            )
            errResp.setRet(-1)
            errResp.setSubRet(-1)
            if (err is JsonSyntaxException) {
                errResp.setErrorMsg("Json数据解析失败: ${err.message}")
            } else if (err is SocketTimeoutException) {
                errResp.setErrorMsg("接口请求超时: ${err.message}")
            } else {
                errResp.setErrorMsg("请求失败: ${err.message}")
            }
            errResp
        }
        continuation.resume(result)
    }.let { respResult ->
        if (respResult.isSuccess()) {
            val sdkQrCode = respResult.sdkQrCode
            val authCode = respResult.authCode
            // Both codes must be non-null and non-empty. For example, a response with a QR code
            // but an empty auth code is treated as a failure.
            if (!sdkQrCode.isNullOrEmpty() && !authCode.isNullOrEmpty()) {
                OpenApiResponse.success<LoginQRCode?>(
                    LoginQRCode(sdkQrCode, authCode)
                )
            } else {
                // A timeout message on the response is kept as a timeout failure; any other case
                // becomes the generic "no login QR code" failure.
                if (respResult.getErrorMsg().contains("接口请求超时")) {
                    OpenApiResponse.fail("接口请求超时")
                } else {
                    OpenApiResponse.fail("没有获取到登录二维码")
                }
            }
        } else {
            NetworkClient.createFromServerResp(respResult)
        }
    }
    // The cast only changes the static nullability of the type argument. Generics are erased, so
    // there is no runtime check, and the listener receives the same response object as the
    // callback.
    @Suppress("UNCHECKED_CAST")
    loginCallback.onQrCodeResponse(respModel as OpenApiResponse<LoginQRCode>)
    NetworkClient.onReturn(callback, respModel)
}
