package com.tencent.qqmusic.qplayer.openapi.network.longaudio

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/**
 * 拉取分类页详情
 *
 * @property page 页码，从 1 开始
 */
class GetCategoryPageDetailApiReq(
    @SerializedName("category_id")
    val categoryId: Int,
    @SerializedName("sub_category_id")
    val subCategoryId: Int,
    @SerializedName("page")
    val page: Int
) : BaseOpiRequest("fcg_music_custom_get_category_page_detail.fcg")
