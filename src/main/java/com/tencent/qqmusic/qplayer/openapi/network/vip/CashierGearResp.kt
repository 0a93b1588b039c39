/*
 * Wraps the optional CashierGears object that is read from the cashier key of a BaseResponse
 * reply.
 */
package com.tencent.qqmusic.qplayer.openapi.network.vip

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse
import com.tencent.qqmusic.openapisdk.model.vip.CashierGears

/**
 * Its only parameter has a default, so a missing key leaves cashier null.
 */
@Keep
class CashierGearResp(
    @SerializedName("cashier")
    val cashier: CashierGears? = null,
) : BaseResponse()
