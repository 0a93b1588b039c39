package com.tencent.qqmusic.qplayer.core.player.proxy.id3

import com.tencent.qqmusic.component.id3parser.sourcereader.IStream

/**
 * Finds the cover picture inside an audio stream and writes it beside [filePath]; returns the written
 * file's path, or "" when the stream has none.
 */
interface IAudioInnerPicParser {
    fun parsePic(stream: IStream, filePath: String): String
}
