/*
 * A Wi-Fi reply with a business ID, the last connected network and the saved networks, all
 * nullable.
 */
package com.alibaba.wow.filetransfer.data

import androidx.annotation.Keep

@Keep
data class WifiResponse(var businessID: Int?, var lastConnect: ConnectedWifiParams?, var saved: List<SavedWifiParams>?)
