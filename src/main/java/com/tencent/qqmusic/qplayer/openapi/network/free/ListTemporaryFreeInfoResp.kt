/*
 * Response listing temporary free-listen entries; the JSON "data" array maps to freeInfoList,
 * which defaults to null.
 */
package com.tencent.qqmusic.qplayer.openapi.network.free

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.FreeListenInfo
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

class ListTemporaryFreeInfoResp(

    @SerializedName("data")
    var freeInfoList: List<FreeListenInfo>? = null

) : BaseResponse()
