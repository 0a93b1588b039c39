/*
 * Groups a list of hot keys under one tab name for Gson deserialization.
 */
package com.tencent.qqmusic.openapisdk.model

import com.google.gson.annotations.SerializedName

data class HotKeyGroup(
    @SerializedName("tabname_cn") val tabNameInCN: String,
    @SerializedName("list") val hotKeyList: List<HotKey>
)
