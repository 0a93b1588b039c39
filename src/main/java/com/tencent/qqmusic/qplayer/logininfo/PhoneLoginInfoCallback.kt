/*
 * Routes the phone-login info response. A bound account logs in at once through LoginHelper with
 * its encrypted data, and every other outcome goes to the delegate's reportPhoneLogin with a code
 * that tells the cases apart.
 */
package com.tencent.qqmusic.qplayer.logininfo

import com.tencent.qqmusic.openapisdk.core.login.AuthType
import com.tencent.qqmusic.qplayer.logininfo.miniprogram.qqmusic.LoginHelper

/**
 * 手机登录信息获取结果处理
 */
internal class PhoneLoginInfoCallback(
    private val callbackDelegate: NoopPhoneLoginCallbackCaller
) : (com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse<com.tencent.qqmusic.openapisdk.model.PhoneLoginInfo>) -> Unit {

    override fun invoke(response: com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse<com.tencent.qqmusic.openapisdk.model.PhoneLoginInfo>) {
        if (response.isSuccess()) {
            val loginInfo = response.data
            if (loginInfo != null) {
                // 已绑定时直接用加密数据登录
                if (loginInfo.bindState == 1) {
                    LoginHelper.parseLoginInfo(
                        AuthType.PHONE,
                        loginInfo.encryptData
                    )
                }
                else {
                    // Code 1 means the info arrived but the account is not bound, and the info
                    // itself is passed on.
                    callbackDelegate.reportPhoneLogin(1, "", loginInfo)
                }
            } else {
                callbackDelegate.reportPhoneLogin(-1, "数据为空", null)
            }
        } else {
            // A failed request passes the server's ret and error message through unchanged.
            callbackDelegate.reportPhoneLogin(response.ret, response.errorMsg, null)
        }
    }
}
