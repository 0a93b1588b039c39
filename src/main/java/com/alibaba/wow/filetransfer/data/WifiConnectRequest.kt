package com.alibaba.wow.filetransfer.data

import androidx.annotation.Keep

/**
 * WiFi连接请求
 */
@Keep
data class WifiConnectRequest(
    //wifi的ssid
    var ssid: String?,

    //wifi的密码
    var password: String?,

    //wifi的频率 如 2437
    var frequency: Int?,

    //wifi的信号强度
    var rssi: Int?,

    // wifi是否加密
    var isEncrypted: Int?,

    //wifi业务
    var businessID: Int?,

    //wifi类型
    var wifiType: Int?,

    //随机数A
    var randomA: String?,

    //唯一标记
    var traceID: String?
)
