/*
 * Carries the integer order state of a cashier order status reply, read from the state key.
 */
package com.tencent.qqmusic.qplayer.openapi.network.vip

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

@Keep
data class CashierOrderStatusResp(
    @SerializedName("state")
    val state: Int,
) : BaseResponse()
