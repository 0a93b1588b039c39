/*
 * Gson model of one role listening item (text, url, start time and duration), with null or zero
 * defaults when a field is absent from the JSON.
 */
package com.tencent.qqmusic.openapisdk.model.aiaccompany

import com.google.gson.annotations.SerializedName

data class AiGlobalAccompanyRoleSongInfo(
    @SerializedName("text") val text: String? = null,
    @SerializedName("url") val url: String? = null,
    @SerializedName("startTime") val startTime: Long = 0L,
    @SerializedName("duration") val duration: Long = 0L,
) {

    /**
     * Passes a fixed 0L first, then text, url and duration; startTime is not carried over.
     */
    fun toVoicePrompts(): VoicePrompts {
        return VoicePrompts(
            0L,
            text,
            url,
            duration,
        )
    }
}
