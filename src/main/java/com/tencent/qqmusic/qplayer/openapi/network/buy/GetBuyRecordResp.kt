/*
 * Holds one page of purchase records parsed from JSON, with each field filled from the key named
 * in its annotation. Every field is nullable, so callers must check each one before use, and books
 * reuses the Album type.
 */
package com.tencent.qqmusic.qplayer.openapi.network.buy

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.Album
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

data class GetBuyRecordResp(
    @SerializedName("total") val totalCount: Int?,
    @SerializedName("nextPageToken") val nextPageToken: String?,
    @SerializedName("pageNum") val pageNum: Int?,
    @SerializedName("albums") val albums: List<Album>?,
    @SerializedName("books") val books: List<Album>?,
    @SerializedName("songs") val songList: List<SongInfo>?,
) : BaseResponse()
