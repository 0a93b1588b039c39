/*
 * Carries one hot search entry, with Gson SerializedName keys mapping JSON field names onto its
 * properties.
 */
package com.tencent.qqmusic.openapisdk.model

import com.google.gson.annotations.SerializedName

/**
 * hotKeyType is meant to hold one of the HotKeyType constants.
 */
data class HotKey(
    @SerializedName("hotkey_id") val hotKeyId: String,
    @SerializedName("vec_title") val vecTitle: List<String>,
    @SerializedName("query") val query: String,
    @SerializedName("seqence") val sequence: Sequence,
    @SerializedName("type") @HotKeyType val hotKeyType: Int,
    @SerializedName("jump_url") val jumpUrl: String? = null,
    @SerializedName("order_info") val orderInfo: HotKeyOrderInfo? = null
)
