package com.tencent.qqmusic.openapisdk.core.player.musictherapy

/**
 * 音频明亮度
 *
 * @param reportName 数据上报代号
 */
enum class AudioBrightnessEnum(val reportName: String) {
    /**
     * 厚重
     */
    HEAVY("厚重"),

    /**
     * 温和
     */
    MILDNESS("温和"),

    /**
     * 明亮
     */
    BRIGHTNESS("明亮")
}
