package com.tencent.qqmusic.qplayer.openapi.network.song

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/**
 * 批量查询歌曲的免费播放信息
 *
 * @property songIds    逗号分隔的歌曲id
 * @property songTokens 与 songIds 一一对应、逗号分隔的歌曲token
 */
class GetFreeSongListApiReq(
    @SerializedName("song_ids")
    val songIds: String,
    @SerializedName("song_tokens")
    val songTokens: String
) : BaseOpiRequest("fcg_music_custom_get_free_song_list.fcg")
