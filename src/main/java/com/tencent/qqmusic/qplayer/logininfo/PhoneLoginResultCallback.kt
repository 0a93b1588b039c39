/*
 * Turns a phone-login success flag into a reportPhoneLogin call on the caller: code 0 with an
 * empty message on success, or -1 with the given message otherwise.
 */
package com.tencent.qqmusic.qplayer.logininfo

/**
 * 手机登录结果处理
 */
class PhoneLoginResultCallback(
    private val caller: NoopPhoneLoginCallbackCaller,
): (Boolean, String?) -> Unit {

    override fun invoke(success: Boolean, message: String?) {
        notifyResult(success, message)
    }

    fun notifyResult(success: Boolean, message: String?) {
        if (success) {
            caller.reportPhoneLogin(0, "", null)
        } else {
            caller.reportPhoneLogin(-1, message, null)
        }
    }
}
