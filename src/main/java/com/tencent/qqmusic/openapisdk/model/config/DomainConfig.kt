/*
 * Gson-mapped image rule: a domain, a regex matched against URLs, and the replacement for each
 * size level; @Keep stops shrinkers from removing or renaming it.
 */
package com.tencent.qqmusic.openapisdk.model.config

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class DomainConfig(
    /**
     * 域名
     */
    @SerializedName("domain")
    val domain: String,
    /**
     * 规则匹配正则
     */
    @SerializedName("pattern")
    val regexPattern: String,
    /**
     * 规则对应的请求配置
     */
    @SerializedName("picSizeList")
    val sizeReplaceConfigs: List<SizeReplaceConfig>
)
