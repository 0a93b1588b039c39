package com.tencent.qqmusic.qplayer.openapi.network.longaudio

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/**
 * 按一、二级分类与筛选项拉取长音频专辑
 */
class GetCategoryAlbumListApiReq(
    @SerializedName("sort_type")
    val sortType: Int?,
    @SerializedName("category_id1")
    val categoryId1: Int?,
    @SerializedName("category_id2")
    val categoryId2: Int?,
    @SerializedName("begin")
    val begin: Int,
    @SerializedName("count")
    val count: Int,
    @SerializedName("language")
    val language: Int?,
    @SerializedName("area")
    val area: Int?
) : BaseOpiRequest("fcg_music_custom_get_category_album_list.fcg")
