/*
 * Describes a live-talk request payload: source, trace id, and optional video and audio settings,
 * each read from its JSON key and null when missing.
 */
package com.alibaba.wow.livetalk

import androidx.annotation.Keep
import com.alibaba.fastjson2.annotation.JSONField

@Keep
data class GMARequestLiveTalk(
    @JSONField(name = "src") val src: String? = null,
    @JSONField(name = "traceId") val traceId: String? = null,
    @JSONField(name = "video") val video: VideoConfig? = null,  // 视频配置参数
    @JSONField(name = "audio") val audio: AudioConfig? = null,  // 音频配置参数
)
