/*
 * Response paired by name with OperSongListApiReq; Gson reads diss_id into songListId, which
 * defaults to an empty string.
 */
package com.tencent.qqmusic.qplayer.openapi.network.songlist

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

class OperSongListApiResp : BaseResponse() {

    @SerializedName("diss_id")
    var songListId: String = ""
}
