/*
 * Takes an untyped song as lyric source and turns nullable lyric text into parsed or decoded
 * strings.
 */
package com.tencent.qqmusic.openapisdk.hologram.service

// 歌词解析服务
interface ILyricParseService : IService {
    fun setLyricSource(songInfo: Any?)

    fun parseLyric(lyric: String?): String

    fun decodeLyric(lyric: String?): String

    fun clear()
}
