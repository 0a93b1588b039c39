package com.tencent.qqmusic.openapisdk.model

import com.google.gson.annotations.SerializedName

/**
 * Answer of a music skill (voice) query: what to play and what to say.
 */
data class MusicSkillResult(
    @SerializedName("play_command")
    val playCommand: PlayCommand,
    @SerializedName("speak_command")
    val speakCommand: SpeakCommand? = null
)
