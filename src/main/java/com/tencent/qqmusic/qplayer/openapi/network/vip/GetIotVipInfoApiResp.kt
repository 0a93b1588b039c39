package com.tencent.qqmusic.qplayer.openapi.network.vip

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.IotVipInfo
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/**
 * IoT 设备会员信息
 */
class GetIotVipInfoApiResp(
    @SerializedName("iot_vip_info")
    val iotVipInfo: IotVipInfo? = null
) : BaseResponse()
