/*
 * Response whose data key Gson parses into a list of Folder. The list starts empty, so a missing
 * data key leaves it empty.
 */
package com.tencent.qqmusic.qplayer.openapi.network.songlist

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.Folder
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

class GetMySongListApiResp : BaseResponse() {
    @SerializedName("data")
    var list: List<Folder> = emptyList()
}
