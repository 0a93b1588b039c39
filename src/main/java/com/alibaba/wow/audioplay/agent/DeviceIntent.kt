/*
 * Holds a device intent's content type, parsed from JSON, and builds a per-command trace id.
 */
package com.alibaba.wow.audioplay.agent

import androidx.annotation.Keep

@Keep
data class DeviceIntent(
    val isBtStreamPlaying: Int = 0,
    val type:Int = 0
){
    /**
     * 生成traceId
     */
    fun traceId(command: Byte):String{
        return "GMA_${command}_${type}_${System.currentTimeMillis()}"
    }
}
