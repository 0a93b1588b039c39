package com.tencent.qqmusic.openapisdk.core

import androidx.annotation.Keep

/**
 * 获取当前设备相关配置信息
 */
@Keep
class DeviceConfigInfo {

    /**
     * @see [DeviceType]
     */
    var deviceType: Int = 0

    /**
     * 低内存模式
     */
    var lowMemoryMode: Boolean = false

    /**
     * 硬件型号
     */
    var hardwareInfo: String = ""

    /**
     * 品牌信息;
     */
    var brand: String = ""
}
