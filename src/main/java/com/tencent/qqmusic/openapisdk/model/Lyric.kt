/*
 * Immutable lyric bundle in three text forms, each empty by default, with an optional start time.
 */
package com.tencent.qqmusic.openapisdk.model

data class Lyric(

    /**
     * 标准歌词
     */
    val lrcLyric: String = "",

    /**
     * 逐词歌词
     */
    val qrcLyric: String = "",

    /**
     * 翻译内容
     */
    val transLyric: String = "",

    val lyricStartTimeMS: Long? = null
)
