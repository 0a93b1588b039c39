/*
 * Request body whose device identifiers Gson maps to wire names, tied to the endpoint string
 * handed to the base request class.
 */
package com.tencent.qqmusic.qplayer.openapi.network.wns

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

class GetSessionReq(
    @SerializedName("OpenUDID")
    val openUDID : String,
    @SerializedName("OpenUDID2")
    val openUDID2: String? = null,
    @SerializedName("udid")
    val udid : String? = null,
    @SerializedName("os_ver")
    val osVer : String? = null
): BaseOpiRequest("fcg_music_get_wns_config.fcg")
