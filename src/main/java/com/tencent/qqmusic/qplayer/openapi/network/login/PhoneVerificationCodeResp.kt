/*
 * Response to the phone verification-code login; phone_token and auth_code feed the poll request,
 * and every field defaults to 0 or an empty string rather than null.
 */
package com.tencent.qqmusic.qplayer.openapi.network.login

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

class PhoneVerificationCodeResp(

    @SerializedName("bind_state")
    var bindState: Int = 0,

    @SerializedName("phone_token")
    var phoneToken: String = "",

    @SerializedName("sdk_qr_code")
    var qrCode: String = "",

    @SerializedName("auth_code")
    var authCode: String = "",

    @SerializedName("encryptstring")
    var encryptData: String = ""


) : BaseResponse()
