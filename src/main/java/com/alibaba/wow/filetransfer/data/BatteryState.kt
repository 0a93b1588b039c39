package com.alibaba.wow.filetransfer.data

import androidx.annotation.Keep

/**
 * 电池信息
 */
@Keep
data class BatteryState(
        // 电池电量
        var batteryCapacityLevel: Int = 0,
        var batteryChargeState: Int = 0,
        var isBatteryPresent: Boolean = false,
        var isInChargerBox: Boolean = false,
        var internalBatteryCapacityLevel: Int = 0,
        var chargerBoxBatteryCapacityLevel: Int = 0,
        var chargerBoxBatteryChargeState: Int = 0,
        var batteryStateOfHealth: Int = 0
)
