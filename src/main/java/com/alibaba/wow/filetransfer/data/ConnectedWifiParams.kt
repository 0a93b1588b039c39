package com.alibaba.wow.filetransfer.data

import androidx.annotation.Keep

/**
 * 连接好的wifi信息
 */
@Keep
data class ConnectedWifiParams(
    var ssid: String?,
    var frequency: Int?,
    var mac: String?,
    var rssi: Int?,
    var isEncrypted: Int?,
    var ip: String?,
    var port: Int?,
    var randomB: String?,
    var state: Int?
)
