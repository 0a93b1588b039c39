package com.tencent.qqmusic.qplayer.logininfo

import com.tencent.qqmusic.openapisdk.model.PhoneLoginInfo

internal class NoopSendPhoneVerifyCodeCallbackCaller(
    private val callback: ((Int, String, PhoneLoginInfo) -> Unit)?,
    override val traceId: String
) : NoopCallbackCaller, (Int, String?, PhoneLoginInfo?) -> Unit {

    /**
     * The code is recorded as given, and all three values reach the wrapped callback (no message as
     * "" and no info as an empty PhoneLoginInfo); recording happens even without a callback.
     */
    fun sendPhoneVerificationCode(code: Int, errMsg: String?, phoneLoginInfo: PhoneLoginInfo?): Unit =
        loginStepCall(
            traceId,
            ::sendPhoneVerificationCode.name,
            code,
            errMsg
        ).also { callback?.invoke(code, errMsg ?: "", phoneLoginInfo ?: PhoneLoginInfo()) }

    override fun invoke(p1: Int, p2: String?, p3: PhoneLoginInfo?) =
        sendPhoneVerificationCode(p1, p2, p3)
}
