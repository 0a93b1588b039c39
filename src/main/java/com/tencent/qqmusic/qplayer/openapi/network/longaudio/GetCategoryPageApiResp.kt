package com.tencent.qqmusic.qplayer.openapi.network.longaudio

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.Category
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/**
 *获取看书听书列表（返回分类页面）
 */
data class GetCategoryPageApiResp(
    @SerializedName("categorys")
    val categoryLists: List<Category>,//分类列表
) : BaseResponse()
