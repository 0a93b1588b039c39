/*
 * Request body for the area fetch command, sending the area id as "id" and the wanted shelf types
 * as one comma-joined "types" string.
 */
package com.tencent.qqmusic.qplayer.openapi.network.area

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

class GetAreaApiReq(
    @SerializedName("id")
    val areaId: Int?,
    @Transient//不需要序列化的字段
    val shelfTypeList: List<Int>? = null//货架类型
) : BaseOpiRequest(opiCmd = "fcg_music_custom_get_area.fcg") {
    @SerializedName("types")
    var shelfTypes: String = ""
    init {
        // 未传或传空则使用默认货架类型
        shelfTypes = if (shelfTypeList.isNullOrEmpty()) {
            "1004,1006,1005"
        } else {
            // For example listOf(1004, 1005) becomes "1004,1005"; Gson skips the raw list because
            // it is transient.
            shelfTypeList.joinToString(separator = ",", truncated = "")
        }
    }
}
