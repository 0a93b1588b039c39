package com.tencent.qqmusic.qplayer.openapi.network.song

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/**
 * 免登录查询单首歌曲的播放信息
 */
class GetFreeSongInfoApiReq(
    @SerializedName("song_id")
    val songId: Long,
    @SerializedName("song_token")
    val songToken: String
) : BaseOpiRequest("fcg_music_custom_get_free_song_info.fcg")
