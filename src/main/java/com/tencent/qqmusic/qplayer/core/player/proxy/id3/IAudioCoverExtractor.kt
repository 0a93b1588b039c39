package com.tencent.qqmusic.qplayer.core.player.proxy.id3

/**
 * Extracts the cover picture of the audio file at sourcePath into savePath; returns the saved path,
 * or null when the file has no cover.
 */
interface IAudioCoverExtractor {
    fun extractCover(sourcePath: String, savePath: String): String?
}
