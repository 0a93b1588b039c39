/*
 * Gson model holding the public radio categories read from a response's group_list array.
 */
package com.tencent.qqmusic.qplayer.openapi.network.radio

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.Category
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

class GetPublicRadioListCategoryResp : BaseResponse() {
    /**
     * Stays empty if the response omits group_list.
     */
    @SerializedName("group_list")
    var list = emptyList<Category>()
}
