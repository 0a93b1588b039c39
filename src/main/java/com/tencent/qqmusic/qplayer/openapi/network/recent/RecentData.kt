package com.tencent.qqmusic.qplayer.openapi.network.recent

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.Album
import com.tencent.qqmusic.openapisdk.model.SongInfo

/**
 * com.tencent.qqmusic.qplayer.openapi.network.recent
 *
 * 获取最近播放列表接口
 *
 * @className: RecentData
 *
 */
data class RecentData(
    @SerializedName("album") val album: List<Album>?,
    @SerializedName("all") val all: List<All>?,
    @SerializedName("playlist") val playlist: List<SimpleFolder>?,
    @SerializedName("song") val song: List<SongInfo>?
)
