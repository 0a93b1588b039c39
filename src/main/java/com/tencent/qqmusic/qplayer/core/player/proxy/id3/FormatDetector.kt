/*
 * Static, Java-callable shortcuts that ask the mediaplayer format detector for a file name's audio
 * type and compare it with MP4 or MP3.
 */
package com.tencent.qqmusic.qplayer.core.player.proxy.id3

import com.tencent.qqmusic.mediaplayer.AudioFormat

import kotlin.jvm.JvmStatic

object FormatDetector {

    @JvmStatic
    fun isMp4(fileName: String): Boolean {
        return AudioFormat.AudioType.MP4 == com.tencent.qqmusic.mediaplayer.formatdetector.FormatDetector.getAudioType(fileName)
    }

    @JvmStatic
    fun isMp3(fileName: String): Boolean {
        return AudioFormat.AudioType.MP3 == com.tencent.qqmusic.mediaplayer.formatdetector.FormatDetector.getAudioType(fileName)
    }
}
