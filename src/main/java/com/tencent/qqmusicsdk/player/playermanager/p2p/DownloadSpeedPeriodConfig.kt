/*
 * One Gson-mapped time period: a period string, a default average speed in KB, and optional
 * SongRateSetting entries by key.
 */
package com.tencent.qqmusicsdk.player.playermanager.p2p

import com.google.gson.annotations.SerializedName

class DownloadSpeedPeriodConfig {
    @SerializedName("period")
    var period: String = ""
    @SerializedName("defaultDownloadAvgSpeedKB")
    var defaultDownloadAvgSpeedKB = 0
    @SerializedName("songRateSetting")
    var songRateSettingMap: Map<String, SongRateSetting>? = null
}
