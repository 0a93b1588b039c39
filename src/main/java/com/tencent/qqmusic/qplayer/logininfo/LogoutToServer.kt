package com.tencent.qqmusic.qplayer.logininfo

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.login.OpenIdInfo

private const val MAX_LOGOUT_TIMES = 3

/**
 * 提示服务器登出
 */
internal fun LoginManagerImpl.logoutToServer(lastOpenIdInfo: OpenIdInfo, times: Int) {
    Global.openApiModule.logout(   // 服务端登出
        lastOpenIdInfo.openIdValue,
        lastOpenIdInfo.accessTokenValue,
        lastOpenIdInfo.refreshTokenValue,
    ) { response ->
        if (response.isSuccess()) {
            MLog.info("LoginManagerImpl", "logoutToServer suc")
        } else {
            MLog.error("LoginManagerImpl", "logoutToServer err:$response, times:$times")
            // Ret 10200 ends the attempts. Any other failure goes through logoutToServer
            // again, with times raised by one, until MAX_LOGOUT_TIMES attempts are made.
            if (response.ret != 10200 && times + 1 < MAX_LOGOUT_TIMES) {
                logoutToServer(lastOpenIdInfo, times + 1)
            }
        }
    }

}
