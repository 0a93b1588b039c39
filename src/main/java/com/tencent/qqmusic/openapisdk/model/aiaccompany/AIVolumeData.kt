package com.tencent.qqmusic.openapisdk.model.aiaccompany

/**
 * 音量数据
 * @property voiceVolume AI人声音量
 * @property songVolume 歌曲音量
 */
data class AIVolumeData(
    val voiceVolume: Float = 1f,
    val songVolume: Float = 0.3f
)
