/*
 * One "code" and "msg" pair, used as the map value in StartDurationFreeRsp.
 */
package com.tencent.qqmusic.qplayer.openapi.network.playerstyle

import com.google.gson.annotations.SerializedName

data class FreeInfo(
    @SerializedName("code") val code: Int? = null,
    @SerializedName("msg") val msg: String? = null
)
