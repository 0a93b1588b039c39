/*
 * Holds one device's details and entrance list; isCurrentDevice is mutable and starts false.
 */
package com.alibaba.wow.wowmaintab.data

import androidx.annotation.Keep

@Keep
data class DeviceInfo(
    val deviceInfo: DeviceInfoX?,
    val entrance: List<Entrance>?,
    val supportBrightness: Boolean?,
    var isCurrentDevice: Boolean = false
)
