package com.tencent.qqmusic.qplayer.openapi.network.download

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/**
 * 上报一次下载，扣减下载额度
 *
 * @property songId   歌曲id
 * @property songRate 下载的音质
 */
class ReportDownloadQuotaReq(
    @SerializedName("song_id")
    val songId: Long,
    @SerializedName("song_rate")
    val songRate: Int
) : BaseOpiRequest("fcg_music_custom_report_download_quota.fcg")
