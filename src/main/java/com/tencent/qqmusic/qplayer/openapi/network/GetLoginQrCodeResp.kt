/*
 * Response to the QR-code login request; authCode and sdkQrCode may be absent, while wxQrcodeImage
 * is declared non-null.
 */
package com.tencent.qqmusic.qplayer.openapi.network

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

data class GetLoginQrCodeResp(
    @SerializedName("auth_code") val authCode: String?,
    @SerializedName("sdk_qr_code") val sdkQrCode: String?,
    @SerializedName("wx_qrcode_image") val wxQrcodeImage: String,
): BaseResponse()
