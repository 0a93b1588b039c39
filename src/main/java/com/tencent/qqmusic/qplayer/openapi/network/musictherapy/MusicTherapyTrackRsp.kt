/*
 * Extends BaseResponse with the strings under "mv_vid" and "mv_vid_p" and a list of
 * TherapySongInfo entries under "songsurl".
 */
package com.tencent.qqmusic.qplayer.openapi.network.musictherapy

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.musictherapy.TherapySongInfo
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/**
 * Fields are non-null Kotlin types, but Gson does not enforce that when keys are missing.
 */
@Keep
class MusicTherapyTrackRsp(

    @SerializedName("mv_vid")
    var mvVid: String,

    @SerializedName("mv_vid_p")
    var mvVidPor: String,

    @SerializedName("songsurl")
    var songUrlList: ArrayList<TherapySongInfo>

) : BaseResponse()
