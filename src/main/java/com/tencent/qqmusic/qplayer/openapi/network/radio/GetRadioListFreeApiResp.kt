/*
 * Gson model holding the radios read from a response's radio_list array.
 */
package com.tencent.qqmusic.qplayer.openapi.network.radio

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.Radio
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

class GetRadioListFreeApiResp : BaseResponse() {
    /**
     * Stays empty if the response omits radio_list.
     */
    @SerializedName("radio_list")
    var list = emptyList<Radio>()
}
