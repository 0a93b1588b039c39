/*
 * Carries one audio item's display and playback metadata, read from JSON keys that match the
 * property names.
 */
package com.alibaba.wow.audioplay.channel.ne.bean

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

/**
 * Missing keys keep the defaults: null text, a length of 0 and no lyric.
 */
@Keep
data class AudioPlayInfo(

    @JSONField(name="audioName")
    val audioName: String? = null,

    @JSONField(name="audioAnchor")
    val audioAnchor: String? = null,

    @JSONField(name="audioAlbum")
    val audioAlbum: String? = null,

    @JSONField(name="audioSource")
    val audioSource: String? = null,

    @JSONField(name="audioLength")
    val audioLength: Long = 0L,

    @JSONField(name="albumName")
    val albumName: String? = null,

    @JSONField(name="audioType")
    val audioType: String? = null,

    @JSONField(name="hasLyric")
    val hasLyric: Boolean = false
)
