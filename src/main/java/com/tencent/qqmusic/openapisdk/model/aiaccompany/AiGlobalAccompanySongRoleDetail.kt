/*
 * Gson model pairing a characterId, read into roleId, with that character's optional list of
 * listening items.
 */
package com.tencent.qqmusic.openapisdk.model.aiaccompany

import com.google.gson.annotations.SerializedName

data class AiGlobalAccompanySongRoleDetail(
    @SerializedName("characterId") val roleId: Long,
    @SerializedName("listenInfo") val listenInfo: List<AiGlobalAccompanyRoleSongInfo>? = null,
)
