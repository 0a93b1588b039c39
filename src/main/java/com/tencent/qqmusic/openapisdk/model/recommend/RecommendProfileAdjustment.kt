package com.tencent.qqmusic.openapisdk.model.recommend

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

/**
 * 推荐画像调整数据
 */
@Parcelize
@Keep
data class RecommendProfileAdjustment(
    @SerializedName("currentScore") var currentScore: Int,
    @SerializedName("profileKey") val profileKey: String,
    @SerializedName("isAdjust") val isAdjust: Int,
    @SerializedName("isSetBlack") val isSetBlack: Int
) : Parcelable
