/*
 * Gson response model for the area fetch, holding the area's shelves together with its title,
 * description and cover strings.
 */
package com.tencent.qqmusic.qplayer.openapi.network.area

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.AreaShelf
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

class GetAreaApiResp(
    @SerializedName("shelves")
    val shelves: List<AreaShelf>,
    @SerializedName("title")
    val title: String,

    @SerializedName("desc")
    val desc: String,

    @SerializedName("cover")
    val cover: String
) : BaseResponse()
