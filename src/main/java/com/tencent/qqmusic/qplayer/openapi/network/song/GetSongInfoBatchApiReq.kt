/*
 * Requests info for a batch of songs. Each list of ids, mids or tokens is joined into a comma
 * string once, at construction, and a null list leaves its field null.
 */
package com.tencent.qqmusic.qplayer.openapi.network.song

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/**
 * 批量拉取歌曲信息（id 或 mid，token 与之一一对应），列表以逗号拼接
 *
 * @property isPlaying 1 表示为正在播放的歌曲拉取
 */
class GetSongInfoBatchApiReq(
    songIdList: List<Long>?,
    midList: List<String>?,
    songTokenList: List<String>?,
    @SerializedName("is_playing")
    val isPlaying: Int
) : BaseOpiRequest("fcg_music_custom_get_song_info_batch.fcg") {
    /**
     * For example, [1, 2] becomes "1,2".
     */
    @SerializedName("song_ids")
    val songIds: String? = songIdList?.joinToString(",")

    @SerializedName("mids")
    val mids: String? = midList?.joinToString(",")

    /**
     * Joining does not check lengths, so the caller must keep tokens in the same order as the ids
     * or mids.
     */
    @SerializedName("song_tokens")
    val songTokens: String? = songTokenList?.joinToString(",")
}
