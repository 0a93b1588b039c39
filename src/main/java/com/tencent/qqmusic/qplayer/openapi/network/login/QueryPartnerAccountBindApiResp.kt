/*
 * Response to checking whether a partner account is bound to a phone number, with the same ids as
 * the bind response.
 */
package com.tencent.qqmusic.qplayer.openapi.network.login

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/**
 *
 * 查询音源平台账号是否与手机号绑定
 */
class QueryPartnerAccountBindApiResp(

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

    ) : BaseResponse() {
    /**
     * Zeroing ret and subRet leaves code as the only status field.
     */
    init {
        super.setRet(0)
        super.setSubRet(0)
    }
}
