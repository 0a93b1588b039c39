package com.tencent.qqmusic.qplayer.openapi.network.login

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/**
 *
 * 使用 Device Token 登录得到的信息
 */
class DeviceTokenLoginApiResp(

    @SerializedName("openID")
    var openID: String? = null,

    @SerializedName("accessToken")
    var accessToken: String? = null,

    @SerializedName("refreshToken")
    var refreshToken: String? = null,

    @SerializedName("expireTime")
    var expireTime: Long? = null

) : BaseResponse()
