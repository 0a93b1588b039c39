/*
 * Holds buffer-timing settings mapped by Gson through the @SerializedName keys. Every property has
 * an initializer, so absent keys leave an empty period, zero seconds and a null rate map.
 */
package com.tencent.qqmusicsdk.player.playermanager.p2p

import com.google.gson.annotations.SerializedName

class P2PPlayBufferTime {
    @SerializedName("period")
    var period: String = ""

    @SerializedName("bufferTimeSecond")
    var bufferTimeSecond: Int = 0

    @SerializedName("secondBufferAddSecond")
    var secondBufferAddSecond: Int =0


    @SerializedName("songRateSetting")
    var songRateSettingMap : Map<String, SongRateSetting> ?= null
}
