/*
 * Reports one recently played item to the recent-play endpoint, sending a string id and an integer
 * type.
 */
package com.tencent.qqmusic.qplayer.openapi.network.recent

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

class ReportRecentReqNew(
    @SerializedName("id") val id: String,
    @SerializedName("type") val type: Int
) : BaseOpiRequest("fcg_music_custom_report_play_recently.fcg")
