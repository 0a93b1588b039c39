/*
 * Gson model for one page of a singer's albums, holding album_list, an optional total and a
 * has_more flag.
 */
package com.tencent.qqmusic.qplayer.openapi.network.singer

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.Album
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/**
 * albumList and total are nullable, so a reply without those keys parses to null, while hasMore is
 * a plain Int.
 */
data class GetSingerAlbumListApiResp(
    /**
     * 专辑列表
     */
    @SerializedName("album_list")
    val albumList: List<Album>?,
    @SerializedName("total")
    val total: Int?,
    @SerializedName("has_more")
    val hasMore: Int
) : BaseResponse()
