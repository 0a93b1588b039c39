/*
 * Gson-mapped model of one recommendation profile, holding its current and target scores, display
 * texts, two flags, a showType code and a list of score bands. Each band pairs a score range with
 * an icon and a title.
 */
package com.tencent.qqmusic.openapisdk.model.recommend

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * currentScore is the only var, so it can be changed after parsing while every other field stays
 * as read.
 */
@Keep
data class RecommendRequirementProfile(
    @SerializedName("profileName")
    val profileName: String,
    @SerializedName("profileKey")
    val profileKey: String,
    @SerializedName("currentScore")
    var currentScore: Int,
    @SerializedName("targetScore")
    val targetScore: Int,
    @SerializedName("title")
    val title: String,
    @SerializedName("subTitle")
    val subTitle: String,
    @SerializedName("isChangeProfile")
    val isChangeProfile: Boolean,
    @SerializedName("isBlack")
    val isBlack: Boolean,
    @SerializedName("showType")
    val showType: Int,
    @SerializedName("showInfoList")
    val showInfoList: List<ShowInfo>
) {
    /**
     * One score band from showInfoList; nothing here checks that lowScore is not above highScore.
     */
    @Keep
    data class ShowInfo(
        @SerializedName("lowScore")
        val lowScore: Int,
        @SerializedName("highScore")
        val highScore: Int,
        @SerializedName("icon")
        val icon: String,
        @SerializedName("title")
        val title: String
    )
}
