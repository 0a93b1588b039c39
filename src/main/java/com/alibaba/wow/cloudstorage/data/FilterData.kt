/*
 * Carries one integer filter value read from the JSON key filter.
 */
package com.alibaba.wow.cloudstorage.data

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
data class FilterData(
    @JSONField(name = "filter")
    val filter: Int
)
