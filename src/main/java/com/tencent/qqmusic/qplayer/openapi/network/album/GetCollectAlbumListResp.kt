/*
 * Reads the favourite-album list reply: a more-pages flag, a total count and the albums.
 */
package com.tencent.qqmusic.qplayer.openapi.network.album

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.Album
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

class GetCollectAlbumListResp : BaseResponse() {
    /**
     * The flag and the count start at false and 0 until a reply fills them in.
     */
    @SerializedName("hasMore")
    var hasMore: Boolean = false

    @SerializedName("total")
    var total: Int = 0

    @SerializedName("albums")
    var list: List<Album> = emptyList()
}
