/*
 * Gson model for the writeLog reply; only retCode and msg are read.
 */
package com.tencent.qqmusic.qplayer.log.protocol

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Gson keeps the defaults for absent fields; a reply without
 * retCode reads as 0, which counts as success.
 */
data class PlayListBaseRspDTO(
    @SerializedName("msg")
    var msg: String? = "",
    @SerializedName("result")
    var result: Result = Result(),
    @SerializedName("retCode")
    var retCode: Int = 0
) {
    data class Result(
        @SerializedName("dirDesc")
        var dirDesc: String? = "",
        @SerializedName("dirId")
        var dirId: Long = 0L,
        @SerializedName("dirName")
        var dirName: String? = "",
        @SerializedName("dirPicUrl")
        var dirPicUrl: String? = "",
        @SerializedName("tid")
        var tid: Long = 0L,
        @SerializedName("updateTime")
        var updateTime: Int? = 0
    )
}
