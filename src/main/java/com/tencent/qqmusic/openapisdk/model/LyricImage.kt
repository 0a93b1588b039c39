/*
 * One picture synced to lyrics: the lyric line text where it starts, its start timestamp and its
 * image URL, with keys named for Gson.
 */
package com.tencent.qqmusic.openapisdk.model

import com.google.gson.annotations.SerializedName

data class LyricImage(

    /**
     * 该图片起始时间对应的歌词（以该句歌词以文本形式表示）
     */
    @SerializedName("start_time")
    val startTime: String = "",

    /**
     * 起始时间戳
     */
    @SerializedName("start_timestamp")
    val startTimestamp: Long = 0L,

    /**
     * 图片的url
     */
    @SerializedName("pic_url")
    val url: String = ""

)
