package com.tencent.qqmusic.qplayer.openapi.network.longaudio

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.Album
import com.tencent.qqmusic.openapisdk.model.Category
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/**
 *看书听书频道的专辑列表（包含分类）
 */
data class GetCategoryAlbumListApiResp(
    @SerializedName("albumLists")
    val albumLists: List<Album>, //专辑列表
    @SerializedName("filterLists")
    val filterLists: List<Category>,//子类列表
    @SerializedName("total")
    val total: Int,//总结果数量
    @SerializedName("has_more")
    val hasMore: Int,//是否还有更多
) : BaseResponse()
