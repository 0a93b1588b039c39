package com.tencent.qqmusic.qplayer.openapi.network.aiaccompany

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/**
 * 运营位调整AI一起听使用时长回包
 */
data class OperationAiListenTogetherTimeRsp(
    @SerializedName("use_time_bysec")
    val use_time_bysec: Long = 0, // 使用时长 （秒）
) : BaseResponse()
