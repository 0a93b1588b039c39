/*
 * Reads a new-album reply; the album list, the total and the more-pages flag are all nullable, so
 * any of them may be null after parsing.
 */
package com.tencent.qqmusic.qplayer.openapi.network.album

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.Album
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

data class GetNewAlbumResp(
    @SerializedName("albums")
    val albumList: List<Album>?,
    @SerializedName("total")
    val totalCount: Int?,
    @SerializedName("hasMore")
    val hasMore: Boolean?
) : BaseResponse()
