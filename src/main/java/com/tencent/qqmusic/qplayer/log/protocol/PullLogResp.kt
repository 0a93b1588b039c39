/*
 * Gson model for the pullUploadLog reply; needUpload 1 asks for an upload, and the -1 defaults
 * stand for fields the reply lacks.
 */
package com.tencent.qqmusic.qplayer.log.protocol

import com.google.gson.annotations.SerializedName

data class PullLogResp(
        @SerializedName("needUpload")
        var needUpload: Int = -1,
        @SerializedName("ret")
        var ret: Int = -1,
        @SerializedName(value = "subRet", alternate = ["sub_ret"])
        var subRet: Int = -1,
    @SerializedName(value = "errorMsg", alternate = ["msg", "errMsg"])
    var errorMsg: String = "",
)
