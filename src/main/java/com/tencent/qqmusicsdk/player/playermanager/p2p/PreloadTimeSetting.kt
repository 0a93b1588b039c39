package com.tencent.qqmusicsdk.player.playermanager.p2p

import com.google.gson.annotations.SerializedName

/**
 * How long preloading one upcoming song (TYPE_NEXT or TYPE_NEXT_NEXT) may take.
 */
class PreloadTimeSetting {
    @SerializedName("preloadType")
    var preloadType: String = PreloadType.TYPE_NEXT.name

    @SerializedName("timeoutMs")
    var timeoutMs: Long = 0

    @SerializedName("httpSecond")
    var httpSecond: Int = 0

    @SerializedName("p2pSecond")
    var p2pSecond: Int = 0
}
