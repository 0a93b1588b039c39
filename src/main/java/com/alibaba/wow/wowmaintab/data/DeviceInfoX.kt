package com.alibaba.wow.wowmaintab.data

import androidx.annotation.Keep

/**
 * Device name, uuid, mac, icons and hints; brightness and volume are mutable and default to 0.
 */
@Keep
data class DeviceInfoX(
    val iconMap: IconMap?,
    val unconnectHintMap: UnConnectHintMap?,
    val name: String?,
    val uuid: String?,
    val mac: String?,
    var brightness: Int? = 0,
    var volume: Int? = 0,
    var soundEffect: String?
)
