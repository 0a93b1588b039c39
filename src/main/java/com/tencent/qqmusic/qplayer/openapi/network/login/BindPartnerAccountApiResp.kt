/*
 * Response to binding a phone-number App account to a partner account, returning the music id,
 * partner account id, open id and mapped shadow-account info.
 */
package com.tencent.qqmusic.qplayer.openapi.network.login

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.business_common.login.OpenIdInfo
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/**
 *
 * 绑定手机号 App 账号和音源平台账号
 *
 */
class BindPartnerAccountApiResp(

    /**
     * 状态码, 0 为成功
     */
    @SerializedName("code") var code: Int = -1,


    @SerializedName("qqmusic_id")
    var qqmusicId: String? = null,

    @SerializedName("partner_account_id")
    var partnerAccountId: String? = null,

    @SerializedName("qqmusic_open_id")
    var qqmusicOpenId: String? = null,

    /**
     * 映射的影子用户 openid 信息
     */
    @SerializedName("shadow_acct_info")
    var openIdInfo: OpenIdInfo? = null,

    ) : BaseResponse() {
    /**
     * Because ret and subRet are zeroed when the object is built, the outcome is carried by code,
     * which stays -1 unless the server sends a value.
     */
    init {
        // 覆盖 basic 的 ret 和 subRet
        super.setRet(0)
        super.setSubRet(0)
    }
}
