/*
 * Poll request for the QR-code authorization result, sending only the auth code under
 * qqmusic_openid_authCode.
 */
package com.tencent.qqmusic.qplayer.openapi.network

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

class PollQrCodeResultReq(
    @SerializedName("qqmusic_openid_authCode") val qrCodeAuthCode: String,
) : BaseOpiRequest("fcg_music_custom_qrcode_auth_poll.fcg")
