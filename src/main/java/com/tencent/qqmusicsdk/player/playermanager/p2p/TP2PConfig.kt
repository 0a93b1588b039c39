/*
 * Holds the P2P engine's tuning values, which Gson fills from the config JSON using the keys named
 * in @SerializedName. Gson builds the object through its no-arg constructor, so any key missing
 * from the JSON keeps the default set here (for example, minBufferMs stays 2000).
 */
package com.tencent.qqmusicsdk.player.playermanager.p2p

import com.google.gson.annotations.SerializedName

/**
 * Tuning values of the TP2P engine that arrive with the application config.
 */
class TP2PConfig {
    @SerializedName("emergencyTimeMax")
    var emergencyTimeMax: Int = 5

    @SerializedName("safePlayTimeMax")
    var safePlayTimeMax: Int = 30

    @SerializedName("enableBufferSizeLimit")
    var enableBufferSizeLimit: Boolean = false

    @SerializedName("taskTimeoutMs")
    var taskTimeoutMs: Int = 0

    /**
     * Of these counts, only p2pTimeoutMs is a Long, so its JSON number may go past the Int range.
     */
    @SerializedName("p2pTimeoutMs")
    var p2pTimeoutMs: Long = 0

    @SerializedName("minBufferMs")
    var minBufferMs: Int = 2000

    @SerializedName("blockTimeoutMs")
    var blockTimeoutMs: Int = 60000

    @SerializedName("speedLimitBaseKB")
    var speedLimitBaseKB: Int = 0

    @SerializedName("speedAdjustInterval")
    var speedAdjustInterval: Int = 0

    @SerializedName("firstPieceMs")
    var firstPieceMs: Int = 10000

    @SerializedName("firstPieceEnabled")
    var firstPieceEnabled: Boolean = false

    @SerializedName("playBufferTime")
    var playBufferTime: ArrayList<P2PPlayBufferTime> = arrayListOf()
}
