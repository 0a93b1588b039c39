/*
 * Carries the global AI accompany roles that Gson reads from the response's characters array into
 * roleList.
 */
package com.tencent.qqmusic.qplayer.openapi.network.aiaccompany

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.aiaccompany.AIGlobalAccompanyRole
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/**
 * Every parameter has a default, so a missing characters key leaves roleList as the empty list.
 */
data class AiGlobalAccompanyResp(
    @SerializedName("characters") var roleList: List<AIGlobalAccompanyRole> = listOf(),
) : BaseResponse()
