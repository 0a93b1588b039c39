/*
 * Gson-mapped play instruction whose snake_case JSON keys are bound to camelCase properties
 * through SerializedName, so renaming a property leaves its JSON key unchanged.
 */
package com.tencent.qqmusic.openapisdk.model

import com.google.gson.annotations.SerializedName

/**
 * Only playList is a var, so callers can replace it after parsing; the list fields are nullable to
 * allow missing keys, and suggest_cnt and play_type feed differently named properties.
 */
data class PlayCommand(

    @SerializedName("can_pre_get_front")
    val canPreGetFront: Boolean,

    @SerializedName("intent")
    val intent: String,

    @SerializedName("need_get_history")
    val needGetHistory: Boolean,

    @SerializedName("need_pre_get")
    val needPreGet: Boolean,

    @SerializedName("play_list")
    var playList: List<SongInfo>?,

    @SerializedName("song_list")
    val songList: List<SongInfo>?,

    @SerializedName("recoverable")
    val recoverable: Boolean,

    @SerializedName("repeat_mode_supported")
    val repeatModeSupported: Int,

    @SerializedName("slots")
    val slots: List<SlotItem>?,

    @SerializedName("type")
    val type: Int,

    @SerializedName("version")
    val version: Int,

    @SerializedName("suggest_cnt")
    val suggestPlayListSize: Int,

    @SerializedName("play_type")
    val playListType: Int
)
