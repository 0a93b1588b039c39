/*
 * Recent play response: the data object maps to recentData, which is null when absent, plus
 * updateTime.
 */
package com.tencent.qqmusic.qplayer.openapi.network.recent

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

data class GetRecentPlayApiResp constructor(

    @SerializedName("data")
    val recentData: RecentData?,

    @SerializedName("updateTime")
    val updateTime: Int

) : BaseResponse()
