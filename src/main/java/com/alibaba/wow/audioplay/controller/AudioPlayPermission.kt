package com.alibaba.wow.audioplay.controller

/**
 * The string explains why playback is blocked.
 */
interface AudioPlayPermission {
    /**
     * 检查播放条件
     */
    fun checkPermission(): Pair<Boolean, String>

    /**
     * 蓝牙状态变化
     *
     * @param status 蓝牙状态
     */
    fun onBluetoothStatus(status: Int)
}
