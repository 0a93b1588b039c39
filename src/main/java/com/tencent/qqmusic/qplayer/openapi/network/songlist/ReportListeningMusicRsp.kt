/*
 * Response to the listening report; because needPlayList has a default, a missing key leaves it at
 * 1.
 */
package com.tencent.qqmusic.qplayer.openapi.network.songlist

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

class ReportListeningMusicRsp(@SerializedName("needPlayList") var needPlayList: Int = 1) :
    BaseResponse()
