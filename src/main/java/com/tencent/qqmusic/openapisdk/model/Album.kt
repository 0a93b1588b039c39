package com.tencent.qqmusic.openapisdk.model

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

/**
 * An album as the OpenAPI lists it.
 */
@Keep
@Parcelize
data class Album(
    var id: Long = 0L,
    var mid: String? = null,
    var name: String? = null,
    var pic: String? = null
) : Parcelable
