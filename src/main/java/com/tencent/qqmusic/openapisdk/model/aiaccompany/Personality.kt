/*
 * Gson model of a role's personality: introduction, opening remark prompt, mbti string and two tag
 * lists, with setting_tags read into personTags.
 */
package com.tencent.qqmusic.openapisdk.model.aiaccompany

import com.google.gson.annotations.SerializedName

data class Personality(
    @SerializedName("introduction") var introduction: String?,
    @SerializedName("opening_remark") var openingRemark: VoicePrompts?,
    @SerializedName("mbti") var mbti: String?,
    @SerializedName("setting_tags") var personTags: List<String>?,
    @SerializedName("music_tags") var musicTags: List<String>?,
)
