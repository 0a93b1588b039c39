package com.alibaba.wow.wowmaintab.music

import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.service.audioplay.MusicData
import com.alibaba.wow.wowmaintab.R
import com.taobao.tao.log.TLog

/**
 * Writes playback logs under one fixed tag and builds the card title as a main name, optionally
 * followed by a dash and a helper name, both chosen by source.
 */
object MusicUtils {

    const val SHORT_INTERVAL_MS = 300L
    const val LONG_INTERVAL_MS = 10 * 60 * 1000L

    fun log(msg: String) {
        TLog.logv("AudioPlay", "HOME", msg)
    }

    fun buildTitle(music: MusicData): String {
        val sb = StringBuilder()
        val unknown =
            WowApp.getApplication().getString(R.string.audio_play_unknown_music)
        // For source 4 the album name leads and the track title follows; for source 3 the title
        // leads and the album follows; otherwise it is title then singer, so title "Song" with
        // singer "null" gives just "Song".
        if (music.source == 4) {
            sb.append(music.albumName.sanitize() ?: unknown)
        } else {
            sb.append(music.title.sanitize() ?: unknown)
        }
        val assist = when (music.source) {
            3 -> music.albumName.sanitize()
            4 -> music.title.sanitize()
            else -> music.singer.sanitize()
        }
        if (assist != null) {
            sb.append("-").append(assist)
        }
        log("parseTitle: $sb")
        return sb.toString()
    }

    /**
     * Treats blank text and the word null in any case as missing, returning the original text
     * otherwise.
     */
    private fun String?.sanitize(): String? {
        if (this.isNullOrBlank()) return null
        val name = this.lowercase()
        if (name == "null") return null
        return this
    }
}
