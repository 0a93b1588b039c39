package com.alibaba.wow.wowmaintab.data

import androidx.annotation.Keep

/**
 * 屏幕亮度信息
 * @property brightness 亮度值
 * @property autoBrightness 是否自动亮度
 */
@Keep
data class BrightnessBean(
    val brightness: Int?,
    val autoBrightness: Boolean?
)
