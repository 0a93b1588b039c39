/*
 * Response for unbinding a partner account: construction presets ret and subRet to zero, and code
 * defaults to -1 until a value is assigned.
 */
package com.tencent.qqmusic.qplayer.openapi.network.login

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

class UnbindPartnerAccountApiResp(
    @SerializedName("code")
    var code: Int = -1
) : BaseResponse() {
    // 默认返回码置为成功
    init {
        setRet(0)
        setSubRet(0)
    }
}
