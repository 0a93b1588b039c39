package com.tencent.qqmusic.openapisdk.model

import com.google.gson.annotations.SerializedName

/**
 * One slot of a music skill query: the slot's name and the value the user gave for it.
 */
data class MusicSkillSlotItem(
    @SerializedName("name")
    val name: String,
    @SerializedName("value")
    val value: String
)
