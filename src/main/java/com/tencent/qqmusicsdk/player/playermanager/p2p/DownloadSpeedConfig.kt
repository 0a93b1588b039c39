/*
 * Holds Gson-mapped download speed limits: two page limits as integers, plus separate lists of
 * time-period settings for weekdays and weekends.
 */
package com.tencent.qqmusicsdk.player.playermanager.p2p

import com.google.gson.annotations.SerializedName

class DownloadSpeedConfig {
    @SerializedName("songDownloadedPageSpeedLimit")
    var songDownloadedPageSpeedLimit = 0
    @SerializedName("songDownloadingPageSpeedLimit")
    var songDownloadingPageSpeedLimit = 0

    @SerializedName("midWeekDownloadSpeedConfig")
    var midWeekDownloadSpeedConfig: ArrayList<DownloadSpeedPeriodConfig> = arrayListOf()// 周中配置

    @SerializedName("weekEndDownloadSpeedConfig")
    var weekEndDownloadSpeedConfig: ArrayList<DownloadSpeedPeriodConfig> = arrayListOf()// 周末配置
}
