/*
 * Carries the cdnConfig object of the CDN reply as CdnJsonData, which is null when the reply omits
 * it.
 */
package com.tencent.qqmusic.qplayer.openapi.network.cdn

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.business_common.network.entity.CdnJsonData
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

data class GetCdnResp(
    @SerializedName("cdnConfig") val cdnJsonData: CdnJsonData?
) : BaseResponse()
