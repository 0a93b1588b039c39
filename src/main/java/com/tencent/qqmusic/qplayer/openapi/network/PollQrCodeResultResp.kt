/*
 * Result of polling QR-code authorization: one non-null encryptString on top of the BaseResponse
 * fields.
 */
package com.tencent.qqmusic.qplayer.openapi.network

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

data class PollQrCodeResultResp(
    @SerializedName("encryptString") val encryptString: String
): BaseResponse()
