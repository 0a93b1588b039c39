package com.tencent.qqmusic.openapisdk.model

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * 搜索框提示信息
 * @param hint 匹配的提示词
 * @param hintHighlight 高光词
 */
@Keep
data class SearchHintItem(
    @SerializedName("hint") val hint: String = "",
    @SerializedName("hintHighlight") val hintHighlight: String = ""
)
