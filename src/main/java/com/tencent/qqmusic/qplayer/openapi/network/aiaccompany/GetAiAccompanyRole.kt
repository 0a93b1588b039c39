/*
 * Request carrying a role_id, sent to fcg_together_listen_ai_role.fcg through BaseOpiRequest.
 */
package com.tencent.qqmusic.qplayer.openapi.network.aiaccompany

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/**
 * roleId is nullable, so the request can be built without naming a role.
 */
data class GetAiAccompanyRole(
    @SerializedName("role_id") val roleId: Long?,
) : BaseOpiRequest("fcg_together_listen_ai_role.fcg")
