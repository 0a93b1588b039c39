/*
 * Result of a follow or unfollow request, listing the ids of singers that failed.
 */
package com.tencent.qqmusic.qplayer.openapi.network.singer

import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

/**
 * Gson accepts either spelling of the key. The list defaults to null when neither key appears.
 */
class OrderSingerListResp(
    @SerializedName(
        value = "faile_singer_ids",
        alternate = ["fail_singer_ids"]
    )
    val failureSingerIdList: List<Int>? = null
): BaseResponse()
