/*
 * Extends StyleData with optional Gson-mapped skin info; isDefault is true only when the inherited
 * id equals 0L.
 */
package com.tencent.qqmusic.openapisdk.model

import com.google.gson.annotations.SerializedName

data class AppStyleData(
    @SerializedName("skin_addition_info")
    val skinAdditionInfo: SkinAdditionInfo? = null
) : StyleData() {
    // 是否为默认配色
    fun isDefault(): Boolean {
        return id == 0L
    }
}
