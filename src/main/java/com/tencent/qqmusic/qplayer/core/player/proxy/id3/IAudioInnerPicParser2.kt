package com.tencent.qqmusic.qplayer.core.player.proxy.id3

/**
 * Extracts the cover picture of the audio file at sourcePath into savePath; returns the saved path,
 * or null when the file has no cover.
 */
interface IAudioInnerPicParser2 {
    fun extractCover(sourcePath: String, savePath: String): String?
}
