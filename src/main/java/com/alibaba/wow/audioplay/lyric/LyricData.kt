/*
 * Holds parsed lyrics as song metadata with mutable fields plus a map from millisecond timestamps
 * to lyric text. LyricModel fills both in place while it parses.
 */
package com.alibaba.wow.audioplay.lyric

data class LyricData(
    val metadata: Metadata = Metadata(),      // 元数据信息
    val lyrics: MutableMap<Long, String> = mutableMapOf()          // 时间(ms) -> 歌词
) {
    // 歌词元数据
    data class Metadata(
        var songName: String? = null,
        var artist: String? = null,
        var album: String? = null,
        var lyricist: String? = null,
        var duration: Long? = null,           // 毫秒
    )
}
