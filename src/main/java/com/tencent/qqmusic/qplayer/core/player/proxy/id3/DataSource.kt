/*
 * Picks one IDataSource for a file from two encryption flags, forwards open, size, positional
 * reads and close to it, and asks the mediaplayer format detector whether the stream is M4A or
 * MP3.
 */
package com.tencent.qqmusic.qplayer.core.player.proxy.id3

import com.tencent.qqmusic.mediaplayer.AudioFormat
import com.tencent.qqmusic.mediaplayer.upstream.IDataSource
import com.tencent.qqmusicsdk.player.playermanager.ekey.EKeyEncryptStreamDataSource
import com.tencent.qqmusicsdk.player.playermanager.ekey.EncryptStreamDataSource
import com.tencent.qqmusicsdk.player.playermanager.ekey.FileStreamDataSource

import java.io.File

class DataSource(fileName: String, isEKeyEncrypt: Boolean, isEncrypt: Boolean) {

    /**
     * isEncrypt is tested first, so when both flags are true the EKey source is not used; with
     * neither flag the file is read as is.
     */
    private val source: IDataSource = when {
        isEncrypt -> {
            EncryptStreamDataSource(File(fileName))
        }
        isEKeyEncrypt -> {
            EKeyEncryptStreamDataSource(File(fileName))
        }
        else -> {
            FileStreamDataSource(File(fileName))
        }
    }

    fun close() = source.close()

    fun fileSize() = source.size

    /**
     * Each call runs detection on the shared source again; nothing is cached.
     */
    fun isM4a(): Boolean {
        return com.tencent.qqmusic.mediaplayer.formatdetector.FormatDetector.getAudioType(source) == AudioFormat.AudioType.M4A
    }

    fun isMp3(): Boolean {
        return com.tencent.qqmusic.mediaplayer.formatdetector.FormatDetector.getAudioType(source) == AudioFormat.AudioType.MP3
    }

    fun open() = source.open()

    fun readAt(position: Long, buffer: ByteArray, offset: Int, length: Int) {
        source.readAt(position, buffer, offset, length)
    }
}
