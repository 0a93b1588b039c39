/*
 * Result of a trial request: for two sound kinds it gives in-use, used and remaining-trial counts,
 * plus an optional profit list.
 */
package com.tencent.qqmusic.qplayer.openapi.network.soundeffect

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.ProfitInfo
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

import java.util.ArrayList

/**
 * Every field is nullable with a default of 0 or null; property names differ from wire keys, so
 * excellentQuality fields read excSound2 keys and galaxyQuality fields read panoramicSound keys.
 */
class TrySuperQualityResponse(
    @SerializedName("excSound2Rt")
    val excellentQualityUsing: Int? = 0,

    @SerializedName("excSound2Used")
    val excellentQualityTried: Int? = 0,

    @SerializedName("excSound2Left")
    val excellentQualityTryTimeLeft: Int? = 0,

    @SerializedName("panoramicSound")
    val galaxyQualityUsing: Int? = 0,

    @SerializedName("panoramicSoundUsed")
    val galaxyQualityTried: Int? = 0,

    @SerializedName("panoramicSoundLeft")
    val galaxyQualityTryTimeLeft: Int? = 0,

    @SerializedName("profits")
    val profitInfoList: ArrayList<ProfitInfo>? = null
) : BaseResponse()
