package com.tencent.qqmusic.openapisdk.core.report

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 页面来源
 * @property type 来源类型
 * @property itemId 来源页面的id
 */
@Keep
data class PageFromBean constructor(
    @SerializedName("source_type") val type: Int,
    @SerializedName("source_id") val itemId: String? = ""
)
