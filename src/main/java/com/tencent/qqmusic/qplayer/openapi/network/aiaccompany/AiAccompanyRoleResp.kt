/*
 * Carries the AI accompany roles that Gson reads from the response's info array into roleList.
 */
package com.tencent.qqmusic.qplayer.openapi.network.aiaccompany

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.aiaccompany.AIAccompanyRole
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/**
 * Every parameter has a default, so a missing info key leaves roleList as the empty list.
 */
data class AiAccompanyRoleResp(
    @SerializedName("info") var roleList: List<AIAccompanyRole> = listOf(),
) : BaseResponse()
