/*
 * Request for the access-token endpoint. cmd is always required, while code and refreshToken
 * default to null and are supplied per call.
 */
package com.tencent.qqmusic.qplayer.openapi.network

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

class GetTokenApiReq(
    @SerializedName("cmd") val cmd: String,
    @SerializedName("code") val code: String? = null,
    @SerializedName("qqmusic_refresh_token") val refreshToken: String? = null,
) : BaseOpiRequest("fcg_music_oauth_get_accesstoken.fcg")
