/*
 * Gson response model that maps the "area" array to AreaInfo items, defaulting to an empty list
 * when the key is missing.
 */
package com.tencent.qqmusic.qplayer.openapi.network.area

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.AreaInfo
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

data class GetAreaAlbumResp(
    @SerializedName("area")
    val areaInfo:List<AreaInfo> = emptyList()
):BaseResponse()
