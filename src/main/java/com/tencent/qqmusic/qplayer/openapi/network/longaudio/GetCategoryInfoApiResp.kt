package com.tencent.qqmusic.qplayer.openapi.network.longaudio

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.Category
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/**
 *获取看书听书频道分类
 */
data class GetCategoryInfoApiResp(
    @SerializedName("categoryLists")
    val categoryLists: List<Category>,//分类列表
) : BaseResponse()
