/*
 * Audio file extensions including the dot; fromValue needs that dot, so "mp3" falls back to WAV.
 */
package com.alibaba.wow.record

import androidx.annotation.Keep

@Keep
enum class Suffix(
    val value: String,
) {
    MP3(".mp3"),
    PCM(".pcm"),
    WAV(".wav"),
    ;

    companion object {
        fun fromValue(value: String): Suffix = values().firstOrNull { it.value == value } ?: WAV
    }
}
