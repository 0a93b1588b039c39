/*
 * Command parameters that MusicSkillApiReq serializes into cmd_params, joining app info, intent,
 * question and ids.
 */
package com.tencent.qqmusic.qplayer.openapi.network.skill

import com.google.gson.annotations.SerializedName

internal data class MusicSkillReqCmdParam(
        @SerializedName("app_info") val appInfo: MusicSkillAppInfo,
        @SerializedName("intent") val intent: MusicSkillIntent,
        @SerializedName("original_question") val originalQuestion: String,
        @SerializedName("play_item_cnt") val playItemLimit: Int,
        @SerializedName("request_id") val requestId: String,
        @SerializedName("search_id") val searchId: String,
        @SerializedName("mode") val mode: Int
)
