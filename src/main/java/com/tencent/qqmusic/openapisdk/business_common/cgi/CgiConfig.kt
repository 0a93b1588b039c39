/*
 * Holds fixed parameters for the SDK's CGI requests and supplies the caller's identity. openAppId
 * reads Global once, on first access, and becomes an empty string if that read throws. uidProvider
 * and uinProvider are getters that return new lambdas, so each call re-reads the current login and
 * device state.
 */
package com.tencent.qqmusic.openapisdk.business_common.cgi

import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.qplayer.baselib.util.deviceid.DeviceInfoManager
import com.tencent.qqmusiccommon.ConfigPreferences

object CgiConfig {
    /** 平台ID */
    const val SDK_PLATFORM_ID = 11

    /** 客户端类型 */
    const val SDK_TAG = "opi_sdk"

    /** 错误码 */
    const val SDK_ERROR_CODE = 5002

    /** 默认超时：10s */
    const val DEFAULT_TIMEOUT_MS = 10 * 1000

    /**
     * 第三方应用的open appId，获取失败时为空串
     */
    private val openAppIdLazy = lazy {
        try {
            Global.opiAppId
        } catch (e: Exception) {
            ""
        }
    }
    val openAppId by openAppIdLazy

    /**
     * Returns the stored wid only when it is positive; for example, a wid of 0 falls through to
     * uinProvider.
     */
    val uidProvider: () -> String
        get() = {
            val wid = ConfigPreferences.getInstance().wnsWid
            if (wid > 0) wid.toString() else uinProvider()
        }

    val uinProvider: () -> String
        get() = {
            val uin = Global.getLoginModuleApi().getUserId()
            if (uin.isNullOrEmpty()) {
                DeviceInfoManager.instance.deviceUniqueTrimmed
            } else {
                uin
            }
        }

}
