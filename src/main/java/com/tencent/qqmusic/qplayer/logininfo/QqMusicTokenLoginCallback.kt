/*
 * Handles a token-login response the same way as the device-token callback, under another log tag:
 * a failure or null data reports GetTokenFailed, and otherwise the encrypted data goes to
 * LoginHelper.parseLoginInfo.
 */
package com.tencent.qqmusic.qplayer.logininfo

import com.tencent.qqmusic.openapisdk.core.login.AuthType
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.logininfo.miniprogram.qqmusic.LoginHelper

internal object QqMusicTokenLoginCallback : (OpenApiResponse<String>) -> Unit {

    override fun invoke(response: OpenApiResponse<String>) {

        val encryptData = response.data
        val type = AuthType.LOGIN_TOKEN
        // The early return keeps parseLoginInfo from running after a failure and lets encryptData
        // be smart-cast to non-null below.
        if (!response.isSuccess() || encryptData == null) {
            QLog.logInfo("LoginManagerImpl", "[qqMusicTokenLogin], get token failed, response=$response")
            LoginHelper.notifyLoginFailed(type, LoginError.GetTokenFailed)
            return
        }
        QLog.logDebug("LoginManagerImpl", "[qqMusicTokenLogin], get token success")
        LoginHelper.parseLoginInfo(type, encryptData)
    }
}
