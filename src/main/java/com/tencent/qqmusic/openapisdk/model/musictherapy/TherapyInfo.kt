package com.tencent.qqmusic.openapisdk.model.musictherapy

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * One class of music therapy (sleep, focus ...) with the items it offers.
 */
@Keep
data class TherapyInfo(
    @SerializedName("classid") val classId: Int = 0,
    @SerializedName("title") val title: String? = null,
    @SerializedName("items") val therapyItemList: List<TherapyItem> = emptyList()
)
