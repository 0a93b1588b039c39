/*
 * Reads a page of album songs whose songs sit under the tracks key and whose has_more key is a
 * Boolean rather than a number.
 */
package com.tencent.qqmusic.qplayer.openapi.network.album

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

class GetSongOfAlbum51ApiResp(
    @SerializedName("tracks")
    val songList: List<SongInfo>?,
    @SerializedName("total")
    val totalNum: Int,
    @SerializedName("has_more")
    val hasMore: Boolean = false
) :BaseResponse()
