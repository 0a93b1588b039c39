/*
 * Account-info request whose only field, encUin, is an optional Int that defaults to null.
 */
package com.tencent.qqmusic.qplayer.openapi.network

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

class UserInfoApiReq(
    @SerializedName("enc_uin") val encUin: Int? = null,
) : BaseOpiRequest("fcg_music_custom_get_account_info.fcg")
