/*
 * Request for the partner login-token endpoint. It sends the partner code, open id, login token
 * and biz, all required and non-null.
 */
package com.tencent.qqmusic.qplayer.openapi.network

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

class GetTokenByPartnerLoginApiReq(
    @SerializedName("partner_code") val partnerCode: String,
    @SerializedName("open_id") val opiOpenId: String,
    @SerializedName("login_token") val loginToken: String,
    @SerializedName("biz") val biz: String
) : BaseOpiRequest("fcg_partner_music_login_token.fcg")
