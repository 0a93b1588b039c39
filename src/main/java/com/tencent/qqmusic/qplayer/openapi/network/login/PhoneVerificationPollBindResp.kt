/*
 * Result of each phone-token poll, carrying the bind state and an encrypted string, which default
 * to 0 and empty.
 */
package com.tencent.qqmusic.qplayer.openapi.network.login

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

class PhoneVerificationPollBindResp(

    @SerializedName("bind_state")
    var bindState: Int = 0,

    @SerializedName("encryptstring")
    var encryptData: String = ""

    ) : BaseResponse()
