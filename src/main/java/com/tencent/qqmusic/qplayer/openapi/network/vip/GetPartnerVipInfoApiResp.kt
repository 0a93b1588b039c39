package com.tencent.qqmusic.qplayer.openapi.network.vip

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.VipInfo
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/**
 * 合作方会员信息
 */
class GetPartnerVipInfoApiResp(
    @SerializedName("vip_info")
    val vipInfo: VipInfo? = null
) : BaseResponse()
