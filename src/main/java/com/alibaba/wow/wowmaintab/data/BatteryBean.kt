package com.alibaba.wow.wowmaintab.data

import androidx.annotation.Keep

/**
 * 电池状态信息
 * @param batteryCapacityLevel 电池蓄电等级
 * @param batteryChargeState 充电状态
 * @param batteryStateOfHealth 电池健康状态
 * @param internalBatteryCapacityLevel 主机仓电池蓄电等级
 * @param isBatteryPresent 主机电池在位状态
 * @param isInChargerBox 双耳是否在仓状态
 * @param chargerBoxBatteryCapacityLevel 充电仓电池蓄电等级
 * @param chargerBoxBatteryChargeState 充电仓充电状态
 */
@Keep
data class BatteryBean(
    val batteryCapacityLevel: Int?,
    val batteryChargeState: Int?,
    val batteryStateOfHealth: Int?,
    val chargerBoxBatteryCapacityLevel: Int?,
    val chargerBoxBatteryChargeState: Int?,
    val internalBatteryCapacityLevel: Int?,
    val isBatteryPresent: Boolean?,
    val isInChargerBox: Boolean?,
)
