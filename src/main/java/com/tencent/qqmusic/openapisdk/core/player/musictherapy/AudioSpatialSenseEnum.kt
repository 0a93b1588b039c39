package com.tencent.qqmusic.openapisdk.core.player.musictherapy

/**
 * 音频空间感
 *
 * @param reportName 数据上报代号
 */
enum class AudioSpatialSenseEnum(val reportName: String) {
    /**
     * 房间
     */
    ROOM("房间"),

    /**
     * 演奏厅
     */
    CONCERT_HALL("演奏厅"),

    /**
     * 广场
     */
    SQUARE("广场")
}
