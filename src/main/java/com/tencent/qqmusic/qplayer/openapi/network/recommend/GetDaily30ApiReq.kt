/*
 * Requests the daily recommended song list, passing an integer scene through as the scene field.
 */
package com.tencent.qqmusic.qplayer.openapi.network.recommend

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

data class GetDaily30ApiReq(
    @SerializedName("scene") val scene: Int
) : BaseOpiRequest("fcg_music_custom_rc_songs.fcg")
