/*
 * Gson model holding an optional default character id, read into defaultRoleId, and optional
 * per-character details; both default to null.
 */
package com.tencent.qqmusic.openapisdk.model.aiaccompany

import com.google.gson.annotations.SerializedName

data class AiGlobalAccompanySongRoleList(
    @SerializedName("defaultCharacterId") val defaultRoleId: Long? = null,
    @SerializedName("listenCharacter") val listenCharacter: List<AiGlobalAccompanySongRoleDetail>? = null,
)
