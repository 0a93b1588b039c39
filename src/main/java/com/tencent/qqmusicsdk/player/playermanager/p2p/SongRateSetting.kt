package com.tencent.qqmusicsdk.player.playermanager.p2p

import com.google.gson.annotations.SerializedName

/**
 * A setting that applies to songs of one bit rate (the map key): seconds of buffer and the
 * download speed limit.
 */
class SongRateSetting {
    @SerializedName("bufferTimeSecond")
    var bufferTimeSecond: Int = 0

    @SerializedName("speedLimitKB")
    var speedLimitKB: Int = 0
}
