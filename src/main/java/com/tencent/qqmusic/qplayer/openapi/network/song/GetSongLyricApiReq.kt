package com.tencent.qqmusic.qplayer.openapi.network.song

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/**
 * 拉取歌曲歌词
 *
 * @property songId  歌曲id
 * @property songMid 歌曲mid
 * @property qrc     1 时同时返回逐字（qrc）、翻译与罗马音歌词
 */
class GetSongLyricApiReq(
    @SerializedName("song_id")
    val songId: Long?,
    @SerializedName("song_mid")
    val songMid: String?,
    @SerializedName("qrc")
    val qrc: Int = 0
) : BaseOpiRequest("fcg_music_custom_get_song_lyric.fcg")
