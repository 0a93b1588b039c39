package com.tencent.qqmusic.qplayer.openapi.network.buy

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/**
 * 拉取已购记录
 *
 * @property type 已购类型
 * @property page 页码，从 1 开始
 */
class GetBuyRecordReq(
    @SerializedName("type")
    val type: Int,
    @SerializedName("page")
    val page: Int
) : BaseOpiRequest("fcg_music_custom_get_buy_record.fcg")
