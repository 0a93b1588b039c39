/*
 * Nullable fields of a Wi-Fi connect reply: error code, saved network, IP, randomB and port.
 */
package com.alibaba.wow.filetransfer.data

import androidx.annotation.Keep

@Keep
data class WifiConnectResponse(var errorCode: Int?, var wifi: SavedWifiParams?, var IP: String?, var randomB: String?, var port: Int?)
