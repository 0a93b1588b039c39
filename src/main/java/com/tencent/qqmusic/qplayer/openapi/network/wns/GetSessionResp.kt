/*
 * Gson-mapped response that wraps the session result, read from the musicsession key, alongside
 * the base response fields.
 */
package com.tencent.qqmusic.qplayer.openapi.network.wns

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.business_common.session.GetSession
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

data class GetSessionResp(
    @SerializedName("musicsession")
    val getSessionRes: GetSession
): BaseResponse()
