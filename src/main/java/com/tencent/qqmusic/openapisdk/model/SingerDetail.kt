package com.tencent.qqmusic.openapisdk.model

/**
 * A singer's page: who the singer is, one page of songs, the follow state and the wiki.
 */
data class SingerDetail(
    val area: String? = null,
    val singerId: Int = 0,
    val singerMid: String? = null,
    val singerName: String? = null,
    val singerPic: String? = null,
    val singerTranslatorName: String? = null,
    val songSum: Int = 0,
    val list: List<SongInfo> = emptyList(),
    val favState: Int = 0,
    val wikiInfo: SingerWiki? = null
)
