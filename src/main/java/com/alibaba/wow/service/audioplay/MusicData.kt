/*
 * Holds one track's metadata plus its mutable playback state, and flattens both into string-keyed
 * maps with the cover as a nested map. Constructor fields drive data-class equality and copy, so
 * the body vars must be carried over separately through withRuntimeStateOf.
 */
package com.alibaba.wow.service.audioplay

import androidx.annotation.Keep

@Keep
data class MusicData(
    val singer: String? = null,
    val albumName: String? = null,
    val collect: Boolean = false,
    val cover: Cover? = null,
    val isCharge: Boolean = false,
    val playMode: Int = 1,
    val rawId: String? = null,
    val albumRawId: String? = null,
    val source: Int = 0,
    val title: String? = null,
    val type: Int = 1,
    val pos: Int = 0,
    val copyright: Int = 0,
    val lyricUrl: String? = null,
    val musicId: String? = null,
    val mid: String? = null
) {
    /**
     * These four vars are declared in the body, so equals, hashCode, copy and toString ignore
     * them, and a copy starts them at their defaults.
     */
    var audioLength: Long = 0L
    var progress: Long = 0L
    var speedValue: Float = 1F
    var playlistOnly: Boolean = false

    /**
     * Mutates and returns this receiver rather than a new instance, so copy(pos =
     * 3).withRuntimeStateOf(old) keeps old's progress and speed.
     */
    fun withRuntimeStateOf(source: MusicData): MusicData = apply {
        audioLength = source.audioLength
        progress = source.progress
        speedValue = source.speedValue
        playlistOnly = source.playlistOnly
    }

    /**
     * Each key matches its property name, and cover becomes a nested map or null.
     */
    fun toMap(): Map<String, Any?> = mapOf(
        "title" to title,
        "singer" to singer,
        "source" to source,
        "mid" to mid,
        "albumName" to albumName,
        "rawId" to rawId,
        "albumRawId" to albumRawId,
        "collect" to collect,
        "isCharge" to isCharge,
        "playMode" to playMode,
        "musicId" to musicId,
        "type" to type,
        "pos" to pos,
        "copyright" to copyright,
        "cover" to cover?.toMap(),
        "audioLength" to audioLength,
        "progress" to progress,
        "speedValue" to speedValue,
        "lyricUrl" to lyricUrl,
        "playlistOnly" to playlistOnly
    )

    @Keep
    data class Cover(
        val title: String? = null,
        val img: String? = null
    ) {
        fun toMap(): Map<String, String?> = mapOf(
            "title" to title,
            "img" to img
        )
    }
}
