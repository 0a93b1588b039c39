/*
 * Builds a listen-together song request for one role id, with the transition intro off by default.
 */
package com.tencent.qqmusic.qplayer.openapi.network.recommend

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.baselib.util.GsonHelper
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

data class AiListenTogetherRecReq(
    @SerializedName("role_id") val roleId: Long,

    @Transient
    val sceneMap: Map<String, String>?,
    @SerializedName("need_transition_intro") val needTransition: Int = 0,
) : BaseOpiRequest("fcg_get_together_listen_songinfo.fcg") {

    @SerializedName("scenes")
    var scenesStr: String? = ""

    init {
        // sceneMap is @Transient and is never sent itself; its JSON text goes out under the scenes
        // key instead.
        scenesStr = GsonHelper.safeToJson(sceneMap)
    }
}
