/*
 * Gson model where headimgurl and nickname map to required fields and enc_uin defaults to null.
 */
package com.tencent.qqmusic.openapisdk.model

import com.google.gson.annotations.SerializedName

data class UserInfo(
    @SerializedName("headimgurl")
    val avatarUrl:String,
    @SerializedName("nickname")
    val nickName:String,
    @SerializedName("enc_uin")
    val encUin:String? = null,
)
