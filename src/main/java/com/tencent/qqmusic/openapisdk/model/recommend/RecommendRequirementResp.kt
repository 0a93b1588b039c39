/*
 * Extends BaseResponse with the parsed profile groups and an updateTime value.
 */
package com.tencent.qqmusic.openapisdk.model.recommend

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/**
 * The JSON key profileGroups fills the property named profiles.
 */
data class RecommendRequirementResp(
    @SerializedName("profileGroups")
    val profiles: List<RecommendRequirementProfileGroup> = emptyList(),
    @SerializedName("updateTime")
    val updateTime: Long = 0
) : BaseResponse()
