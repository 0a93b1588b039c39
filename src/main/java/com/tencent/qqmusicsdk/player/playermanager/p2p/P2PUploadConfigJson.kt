/*
 * Holds upload settings mapped by Gson through the @SerializedName keys. Every property has an
 * initializer, so absent keys keep their defaults: true for the black-screen and play-song flags,
 * 30 for deviceLevel, 20 for batteryPowerThr and 10 for stateChangeResponseDelaySecond.
 */
package com.tencent.qqmusicsdk.player.playermanager.p2p

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

class P2PUploadConfigJson {
    @SerializedName("uploadIntervalDays")
    var uploadIntervalDays: Int=0
    @SerializedName("needCharging")
   var isNeedCharging: Boolean=false
    @SerializedName("tailNumbers")
    var tailNumbers: ArrayList<Long> = arrayListOf()

    @SerializedName("needBlackScreen")
    var isNeedBlackScreen= true


    @SerializedName("needPlaySong")
    var isNeedPlaySong= true

    @SerializedName("deviceLevel")
    var deviceLevel = 30

    @SerializedName("batteryPowerThr")
    var batteryPowerThr = 20

    @SerializedName("stateChangeResponseDelaySecond")
    var stateChangeResponseDelaySecond = 10


}
