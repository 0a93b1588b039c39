/*
 * Request to open a profit trial via fcg_partner_open_profit.fcg.
 */
package com.tencent.qqmusic.qplayer.openapi.network.soundeffect

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.ProfitInfo
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/**
 * openType defaults to 1; effectInfo defaults to null and goes out under soundEffectType.
 */
class TrySuperQualityReq(
    @SerializedName("open_type")
    val openType: Int? = 1,

    @SerializedName("soundEffectType")
    val effectInfo: ProfitInfo.SoundEffectInfo? = null
) : BaseOpiRequest("fcg_partner_open_profit.fcg")
