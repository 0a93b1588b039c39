/*
 * Request to delete recently played items through the named fcg endpoint, sending ids, type and
 * auxillary_id.
 */
package com.tencent.qqmusic.qplayer.openapi.network.recent

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

class OperRecentPlayAPI(
    @SerializedName("ids") var ids: String, @SerializedName("type") val type: Int,
    @SerializedName("auxillary_id") var auxillaryIds: String = ""
) : BaseOpiRequest("fcg_music_custom_delete_play_recently.fcg") {
    init {
        // For types 12 and 14 the auxiliary id is the id itself
        if (type == 12 || type == 14) {
            // Replaces any value the caller passed; e.g. type 12 with ids "7" sends auxillary_id
            // "7".
            this.auxillaryIds = ids
        }
    }
}
