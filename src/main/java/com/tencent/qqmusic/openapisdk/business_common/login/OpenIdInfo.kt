package com.tencent.qqmusic.openapisdk.business_common.login

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.core.login.AuthType

/**
 * 登录信息
 */
data class OpenIdInfo(
    @SerializedName("expireTime")
    val expireTime: Long,
    @SerializedName("qqmusic_access_token")
    val accessToken: String,
    @SerializedName("qqmusic_open_id")
    val openId: String,
    @SerializedName("qqmusic_refresh_token")
    val refreshToken: String,
    @SerializedName("qqmusic_login_token")
    val loginToken: String? = null,
    @SerializedName("partner_token")
    var partnerToken: String? = null,
    @SerializedName("login_type")
    var loginType: Int? = 0,
    @SerializedName("scan_app")
    var scanApp: String? = "",
    @SerializedName("music_id")
    var musicId: String? = "",
    var type: AuthType?,
    var openAppId: String? = null,
    var accType:Int = 0
) {
    // Names under which the login and network code read these fields.
    val openIdValue: String get() = openId
    val accessTokenValue: String get() = accessToken
    val refreshTokenValue: String get() = refreshToken
    val expireTimeValue: Long get() = expireTime
    var authType: AuthType?
        get() = type
        set(value) {
            type = value
        }

    // 不输出accessToken、refreshToken等凭据
    override fun toString(): String {
        // The printed text leaves out accessToken, refreshToken, loginToken, partnerToken and
        // scanApp. A new credential field stays out of logs only if it is also left out of this
        // string.
        return "OpenIdInfo(expireTime=$expireTime, openId='$openId', type=$type, openAppId='$openAppId', accType=$accType, loginType = $loginType, musicId = $musicId)"
    }
}
