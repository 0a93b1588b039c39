/*
 * Carries the QR code content and the QR code ID for a picture upload.
 */
package com.tencent.qqmusic.qplayer.openapi.network.playerstyle

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/**
 * Both fields default to null, so a key missing from the JSON leaves that field null.
 */
@Keep
class UploadPicQRRsp (

    //二维码内容
    @SerializedName("qrcodeString")
    val qrCode: String? = null,

    //二维码 ID
    @SerializedName("qrcode")
    val qrID: String? = null

): BaseResponse()
