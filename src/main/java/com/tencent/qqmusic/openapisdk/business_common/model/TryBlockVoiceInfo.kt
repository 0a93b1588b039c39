/*
 * Gson-mapped record of one blocking voice clip: its text, audio URL and file MD5, each null when
 * the JSON omits it.
 */
package com.tencent.qqmusic.openapisdk.business_common.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class TryBlockVoiceInfo(
    @SerializedName("blockText")
    val rawText: String? = null,
    @SerializedName("blockVoice")
    val voiceUrl: String? = null,
    @SerializedName("fileMd5")
    val fileMd5: String? = null,
) : Config()
