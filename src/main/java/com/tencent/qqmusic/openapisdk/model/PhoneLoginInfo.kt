/*
 * Extends LoginQRCode with phone-login fields: display state, phone token, encrypted data.
 */
package com.tencent.qqmusic.openapisdk.model

class PhoneLoginInfo : LoginQRCode() {
    var bindState = 0 //是否在手机上显示该手机号能登录，0代表隐藏, 1代表显示
    var phoneToken = ""
    var encryptData = ""
}
