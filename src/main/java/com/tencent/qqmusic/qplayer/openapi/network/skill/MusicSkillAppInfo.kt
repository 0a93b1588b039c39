/*
 * Serialized app identity, an app id and name, sent as app_info.
 */
package com.tencent.qqmusic.qplayer.openapi.network.skill

import com.google.gson.annotations.SerializedName

internal data class MusicSkillAppInfo(
        @SerializedName("app_id") val appId: String,
        @SerializedName("name") val name: String
)
