package com.tencent.qqmusic.openapisdk.business_common.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.SongInfo

/**
 *
 *@Description: 下载额度列表
 */
@Keep
public data class DownloadQuotaInfo (
    @SerializedName("remain") val remain: Long?,
    @SerializedName("total") var total: Long?,
    @SerializedName("tracks") var downloadUrlSongList: List<SongInfo>?,
)
