/*
 * Gson response model for a shelf content page, wrapping the single returned shelf under the
 * "shelf" key.
 */
package com.tencent.qqmusic.qplayer.openapi.network.area

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.AreaShelf
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

class GetShelfContentApiResp(
    @SerializedName("shelf")
    val shelf: AreaShelf,       // 货架数据
) : BaseResponse()
