/*
 * Holds optional audio encoding parameters that fastjson2 fills from JSON keys, such as
 * sample_rate into sampleRate; each field defaults to null when its key is absent.
 */
package com.alibaba.wow.livetalk

import androidx.annotation.Keep
import com.alibaba.fastjson2.annotation.JSONField

@Keep
data class AudioConfig(
    @JSONField(name = "codec") val codec: String? = null,  // 音频编码
    @JSONField(name = "channels") val channels: Int? = null,  // 声道数
    @JSONField(name = "bits") val bits: Int? = null,  // 采样位数
    @JSONField(name = "bps") val bps: Int? = null,  // 码率
    @JSONField(name = "sample_rate") val sampleRate: Int? = null,  // 采样率
    @JSONField(name = "frame_samples") val frameSamples: Int? = null  // 每帧采样数
)
