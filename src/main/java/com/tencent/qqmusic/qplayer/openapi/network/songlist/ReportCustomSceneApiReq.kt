package com.tencent.qqmusic.qplayer.openapi.network.songlist

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/**
 * 播放上报接口
 * 统计播放收益
 */
class ReportCustomSceneApiReq(
    @SerializedName("itemId")
        val itemId: String? = null,
    @SerializedName("songId")
        val songId: String? = null,
) : BaseOpiRequest("fcg_report_profit_play.fcg")
