package com.tencent.qqmusic.qplayer.openapi.network.recent

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.androidtest.Generated
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

@Generated
@Deprecated(message = "Use ReportRecentReqNew instead")
class ReportRecentReq(
    @SerializedName("id") val id: Long,
    @SerializedName("type") val type: Int
) : BaseOpiRequest("fcg_music_custom_report_play_recently.fcg")
