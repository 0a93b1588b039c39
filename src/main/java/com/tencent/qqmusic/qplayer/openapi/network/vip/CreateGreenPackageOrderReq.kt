/*
 * Order request for the fcg_music_custom_vip_online_deliver.fcg endpoint, built from a cmd number
 * and an mch_id string.
 */
package com.tencent.qqmusic.qplayer.openapi.network.vip

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

class CreateGreenPackageOrderReq(
    @SerializedName("cmd")
    val cmd: Int,
    @SerializedName("mch_id")
    var matchId: String,
) : BaseOpiRequest("fcg_music_custom_vip_online_deliver.fcg") {

    /**
     * Optional, and set after construction, mapped to tran_info.
     */
    @SerializedName("tran_info")
    var tradeInfo: String? = null
}
