package com.tencent.qqmusic.qplayer.openapi.network.login

import com.google.gson.annotations.SerializedName

/**
 * 绑定合作方账号
 */
class BindPartnerAccountApi : BasePartnerAccountOpiRequest("fcg_music_custom_bind_partner_account.fcg") {

    /**
     * 1 时已被其他账号绑定也强制绑定
     */
    @SerializedName("force_bind")
    var forceBind: Int = 0
}
