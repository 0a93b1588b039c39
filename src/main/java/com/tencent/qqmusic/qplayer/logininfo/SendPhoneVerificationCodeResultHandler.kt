package com.tencent.qqmusic.qplayer.logininfo

import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse

internal class SendPhoneVerificationCodeResultHandler(private val callbackDelegate: NoopSendPhoneVerifyCodeCallbackCaller) :
    (OpenApiResponse<Boolean>) -> Unit {

    override fun invoke(it: OpenApiResponse<Boolean>) {
        // Only the result code and the error message are forwarded; the third argument is always
        // null.
        callbackDelegate.sendPhoneVerificationCode(it.ret, it.errorMsg, null)
    }
}
