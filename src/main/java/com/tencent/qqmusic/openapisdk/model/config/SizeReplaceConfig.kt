/*
 * Maps one size level to the replacement string that getUrl puts in place of the domain's regex
 * matches; levels are compared by exact string equality.
 */
package com.tencent.qqmusic.openapisdk.model.config

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class SizeReplaceConfig(
    /**
     * 等级
     */
    @SerializedName("sizeLevel")
    val level: String,
    /**
     * 替换内容
     */
    @SerializedName("sizeReplaceStr")
    val replacePattern: String,
)
