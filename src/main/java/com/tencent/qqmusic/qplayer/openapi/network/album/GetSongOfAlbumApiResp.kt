/*
 * Reads a page of album songs from songlist, with total_num, a has_more flag held as an Int, the
 * begin value and the sort order used.
 */
package com.tencent.qqmusic.qplayer.openapi.network.album

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

class GetSongOfAlbumApiResp(
    @SerializedName("songlist")
    val songList: List<SongInfo>?,
    @SerializedName("total_num")
    val totalNum: Int,
    @SerializedName("has_more")
    val hasMore: Int = 0,
    @SerializedName("begin")
    val nextBegin: Int? = null,
    @SerializedName("sort_by")
    val sortBy: Int
) :BaseResponse()
