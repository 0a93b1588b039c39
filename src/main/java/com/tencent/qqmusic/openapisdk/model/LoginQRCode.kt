/*
 * Mutable holder that pairs a scan-login QR code URL with its auth code.
 */
package com.tencent.qqmusic.openapisdk.model

/**
 * 用户QQ扫码授权认证信息
 */
open class LoginQRCode(

    /**
     * 认证二维码的Url（一般需要转为二维码，让用户进行扫码）
     */
    var qrCode: String,

    /**
     * 认证码
     */
    var authCode: String
) {
    constructor() : this("", "")
}
