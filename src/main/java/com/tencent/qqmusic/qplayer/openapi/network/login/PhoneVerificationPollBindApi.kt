/*
 * Poll request that sends back the phone_token and auth_code from the verification-code response
 * to check binding.
 */
package com.tencent.qqmusic.qplayer.openapi.network.login

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/**
 * 轮训接口
 */
class PhoneVerificationPollBindApi(

    @SerializedName("phone_token")
    val photoToken: String,

    @SerializedName("auth_code")
    val authCode: String

) : BaseOpiRequest("fcg_music_phoneno_token_poll.fcg") {

    /**
     * Fixed at 1 on every poll; not a constructor parameter.
     */
    @SerializedName("need_bind")
    val needBind: Int = 1

}
