/*
 * Play strategy flags from the P2P config; P2PConfig reads only useP2P, defaulting off.
 */
package com.tencent.qqmusic.qplayer.core.p2p

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class SimplePlayStrategy(
    @SerializedName("useEkey")
    val useEkey: Boolean = false,

    @SerializedName("useP2P")
    val useP2P: Boolean = false
)
