/*
 * Gson-mapped voice prompt pairing a sequence index with its text, audio URL and duration; every
 * field is mutable and nullable.
 */
package com.tencent.qqmusic.openapisdk.model.aiaccompany

import com.google.gson.annotations.SerializedName

/**
 * 语音提示
 */
data class VoicePrompts(
    /** 语音序号 */
    @SerializedName("index")
    var index: Long?,
    /** 语音对应的文本 */
    @SerializedName("text")
    var rawText: String?,
    /** 语音地址 */
    @SerializedName("voice")
    var voiceUrl: String?,
    /** 语音的时长 */
    @SerializedName("voice_time")
    var voiceDuration: Long?,
) {

    companion object {
        /**
         * Builds a prompt from text, URL and duration, with the index always set to 0.
         */
        fun create(text: String?, voiceUrl: String?, voiceDuration: Long?): VoicePrompts {
            return VoicePrompts(0L, text, voiceUrl, voiceDuration)
        }
    }
}
