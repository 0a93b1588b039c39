/*
 * Groups recommendation profiles under a group id and name, as read by Gson.
 */
package com.tencent.qqmusic.openapisdk.model.recommend

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The JSON key profiles fills the property named list.
 */
@Keep
data class RecommendRequirementProfileGroup(
    @SerializedName("groupId")
    val groupId: String,
    @SerializedName("groupName")
    val groupName: String,
    @SerializedName("profiles")
    val list: List<RecommendRequirementProfile> = emptyList()
)
