package com.tencent.qqmusic.qplayer.core.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.androidtest.Generated

@Keep
@Generated
data class QualityConfigBean(
    @SerializedName("defaultQuality")
    val defaultQuality: DefaultQualityBean?,
) {
    @Keep
    @Generated
    data class DefaultQualityBean(
        @SerializedName("AMap")
        val aMap: Int?,
        @SerializedName("default")
        val default: Int?
    )
}
