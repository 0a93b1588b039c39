package com.tencent.qqmusic.qplayer.openapi.network.songlist

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/**
 * 定制场景歌单：歌单项信息与其中的歌曲
 */
class GetCustomSceneSongListApiResp(
    @SerializedName("item_id")
    val itemId: String? = null,
    @SerializedName("type")
    val type: Int = 0,
    @SerializedName("scene")
    val scene: String? = null,
    @SerializedName("recommend_title")
    val recommendTitle: String? = null,
    @SerializedName("songlist")
    val songList: List<SongInfo>? = null,
    @SerializedName("total_num")
    val totalNum: Int = 0,
    @SerializedName("has_more")
    val hasMore: Int = 0
) : BaseResponse()
