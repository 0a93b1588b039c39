/*
 * Extends BaseResponse with the upload status code and the global task ID string.
 */
package com.tencent.qqmusic.qplayer.openapi.network.playerstyle

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/**
 * Both fields default to null, so a key missing from the JSON leaves that field null.
 */
@Keep
class UploadPicQRStatusRsp(

    //上传状态
    @SerializedName("status")
    val status: Int? = null,

    //全局任务id
    @SerializedName("businessTaskId")
    val businessTaskId: String? = null

): BaseResponse()
