package com.tencent.qqmusic.qplayer.openapi.network.longaudio

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/**
 * 拉取分类页某个模块（货架）的内容
 */
class GetCategoryModuleContentApiReq(
    @SerializedName("shelf_id")
    val shelfId: Int,
    @SerializedName("page")
    val page: Int
) : BaseOpiRequest("fcg_music_custom_get_category_module_content.fcg")
