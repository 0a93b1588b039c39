/*
 * Category module response: the shelf JSON key fills area, which may stay null, and hasMore is
 * read from its own key.
 */
package com.tencent.qqmusic.qplayer.openapi.network.longaudio

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.Area
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

data class GetCategoryModuleContentApiResp(
    @SerializedName("shelf")
    var area: Area? = null,
    @SerializedName("hasMore")
    val hasMore: Boolean
) : BaseResponse()
