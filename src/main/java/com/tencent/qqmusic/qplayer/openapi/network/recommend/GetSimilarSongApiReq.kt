/*
 * Requests songs similar to one song, given by songId or songMid. The ids already recommended are
 * joined into a single string once, when the object is built.
 */
package com.tencent.qqmusic.qplayer.openapi.network.recommend

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/**
 * 相似歌曲推荐
 *
 * @property hasRecommend 已推荐过的歌曲id，逗号分隔，服务端据此去重
 */
class GetSimilarSongApiReq(
    @SerializedName("song_id")
    val songId: Long?,
    @SerializedName("song_mid")
    val songMid: String,
    hasRecommendList: List<Long>
) : BaseOpiRequest("fcg_music_custom_get_similar_song.fcg") {
    /**
     * For example, [101, 202] becomes "101,202".
     */
    @SerializedName("has_recommend")
    val hasRecommend: String = hasRecommendList.joinToString(",")
}
