/*
 * Handles the result of a device-token login request: a successful response carrying encrypted
 * data goes to LoginHelper for parsing, and any other response is logged and reported to
 * LoginHelper as a GetTokenFailed login failure.
 */
package com.tencent.qqmusic.qplayer.logininfo

import com.tencent.qqmusic.openapisdk.core.login.AuthType
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApiResponse
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.logininfo.miniprogram.qqmusic.LoginHelper

internal object DeviceTokenLoginCallback : (OpenApiResponse<String>) -> Unit {
    
    override fun invoke(response: OpenApiResponse<String>) {
            val encryptData = response.data
            val type = AuthType.LOGIN_TOKEN
            // A null payload takes the failure path even when the response succeeded, so
            // parseLoginInfo only ever receives non-null encrypted data.
            if (response.isSuccess() && encryptData != null) {
                QLog.logDebug("LoginManagerImpl", "[deviceTokenLogin], get token success")
                LoginHelper.parseLoginInfo(type, encryptData)
            } else {
                QLog.logInfo("LoginManagerImpl", "[deviceTokenLogin], get token failed, response=$response")
                // Both a failed response and a successful one with null data end here, and both
                // are tagged as LOGIN_TOKEN.
                LoginHelper.notifyLoginFailed(type, LoginError.GetTokenFailed)
            }
        }
}
