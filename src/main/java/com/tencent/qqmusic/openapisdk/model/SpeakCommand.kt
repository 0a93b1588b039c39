/*
 * Gson-mapped command holding a speak_type code and its text.
 */
package com.tencent.qqmusic.openapisdk.model

import com.google.gson.annotations.SerializedName

data class SpeakCommand(
    @SerializedName("speak_type")
    val speakType: Int,
    @SerializedName("text")
    val text: String
)
