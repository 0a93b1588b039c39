/*
 * Gson target reading the moudleLists JSON array into Category objects, next to BaseResponse
 * fields; the list is nullable.
 */
package com.tencent.qqmusic.qplayer.openapi.network.longaudio

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.Category
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

data class RecommendListApiCategoryResp(
    @SerializedName("moudleLists")
    val moudleLists: List<Category>?,
) : BaseResponse()
