package com.tencent.qqmusic.qplayer.openapi.network.song

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/**
 * 歌词返回：各类歌词为 base64 文本，*Ts 为对应歌词的更新时间戳
 */
class GetSongLyricApiResp(
    @SerializedName("lyric")
    val songLyric: String = "",
    @SerializedName("lyric_ts")
    val songLyricTs: Long = 0,
    @SerializedName("qrc")
    val songQrcLyric: String = "",
    @SerializedName("qrc_ts")
    val songQrcLyricTs: Long = 0,
    @SerializedName("trans")
    val transLyric: String = "",
    @SerializedName("trans_ts")
    val transLyricTs: Long = 0,
    @SerializedName("roma")
    val romaLyric: String = "",
    @SerializedName("roma_ts")
    val romaLyricTs: Long = 0,
    @SerializedName("start_ms")
    val lyricStartMS: Long = 0
) : BaseResponse()
