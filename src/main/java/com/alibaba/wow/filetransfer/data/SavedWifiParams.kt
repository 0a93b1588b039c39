/*
 * Nullable Wi-Fi network parameters: SSID, frequency, signal strength and an encryption flag.
 */
package com.alibaba.wow.filetransfer.data

import androidx.annotation.Keep

@Keep
data class SavedWifiParams(
    var ssid: String?,

    var frequency: Int?,

    var rssi: Int?,

    var isEncrypted: Int?
)
