/*
 * Request to fcg_music_rpc_green_vip_info.fcg, whose need_acct_info field defaults to 1 unless the
 * caller passes another value.
 */
package com.tencent.qqmusic.qplayer.openapi.network.vip

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

class GetGreenVipInfoApiReq(
    @SerializedName("need_acct_info")
    val needUserInfo: Int = 1
) : BaseOpiRequest("fcg_music_rpc_green_vip_info.fcg")
