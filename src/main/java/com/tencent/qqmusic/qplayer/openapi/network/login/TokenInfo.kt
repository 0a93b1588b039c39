/*
 * Login token data mapped by Gson from the snake_case JSON keys onto Kotlin properties; both
 * expiry times are kept as raw strings, so any caller comparing them against a clock must parse
 * them first.
 */
package com.tencent.qqmusic.qplayer.openapi.network.login

import com.google.gson.annotations.SerializedName

data class TokenInfo(//登录返回的TOKEN信息
    @SerializedName("qqmusic_open_appid")
    val qqMusicAppId: String,
    @SerializedName("qqmusic_open_id")
    val qqMusicOpenId: String,//用户的OPENID
    @SerializedName("qqmusic_access_token")
    val qqMusicAccessToken: String,
    @SerializedName("qqmusic_refresh_token")
    val qqMusicRefreshToken: String,//用于刷新access_token
    @SerializedName("refreshTokenExpireTime")
    val refreshTokenExpireTime: String,//refresh_token失效时间
    @SerializedName("expireTime")
    val expireTime: String//access_token的失效时间
)
