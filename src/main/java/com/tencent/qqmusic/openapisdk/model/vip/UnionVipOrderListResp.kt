/*
 * Gson-mapped page of orders that extends BaseResponse. nextPageToken is the cursor for fetching
 * the next page, and both fields stay null when their keys are absent.
 */
package com.tencent.qqmusic.openapisdk.model.vip

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.response.BaseResponse

@Keep
data class UnionVipOrderListResp(
    /** 订单列表 */
    @SerializedName("orders")
    val orders: List<UnionVipOrderInfo>? = null,
    /** 下一页凭据 */
    @SerializedName("nextPageToken")
    val nextPageToken: String? = null
) : BaseResponse()
