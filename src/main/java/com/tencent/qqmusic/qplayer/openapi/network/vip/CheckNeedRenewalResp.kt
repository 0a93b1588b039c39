/*
 * Reads three nullable renewal notice values from a BaseResponse reply.
 */
package com.tencent.qqmusic.qplayer.openapi.network.vip

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/**
 * isSuperVipNeedNotice is filled from the isHugeVipNeedNotice key, and every default is null, so
 * absent keys stay null.
 */
@Keep
data class CheckNeedRenewalResp(
    @SerializedName("isGreenVipNeedNotice")
    val isGreenVipNeedNotice: Int? = null,
    @SerializedName("isHugeVipNeedNotice")
    val isSuperVipNeedNotice: Int? = null,
    @SerializedName("renewNoticeType")
    val renewalNoticeType: Int? = null,
) : BaseResponse()
