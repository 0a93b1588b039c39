/*
 * Response with a page of Folder playlists and a has_more flag. Missing keys leave them as an
 * empty list and false.
 */
package com.tencent.qqmusic.qplayer.openapi.network.songlist

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.Folder
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

class GetSongListAiResp : BaseResponse() {

    @SerializedName("has_more")
    var hasMore: Boolean = false

    @SerializedName("playlists")
    var list: List<Folder> = emptyList()
}
