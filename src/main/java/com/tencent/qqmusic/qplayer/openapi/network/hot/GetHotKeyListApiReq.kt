package com.tencent.qqmusic.qplayer.openapi.network.hot

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.qplayer.openapi.network.base.BaseOpiRequest

/**
 * 热词列表接口的请求参数
 */
class GetHotKeyListApiReq(

        @SerializedName("t")
        val type: List<Int>,

        @SerializedName("mod")
        val mode: Int = 0

) : BaseOpiRequest("fcg_music_custom_get_hotkeylist.fcg") {

}
