package com.tencent.qqmusic.openapisdk.core.player.musictherapy

/**
 * 音频密度
 *
 * @param reportName 数据上报代号
 */
enum class AudioDensityEnum(val reportName: String) {
    /**
     * 低
     */
    LOW("低"),

    /**
     * 中
     */
    MIDDLE("中"),

    /**
     * 高
     */
    HIGH("高")
}
