package com.tencent.qqmusic.openapisdk.model

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

/**
 * A singer as the OpenAPI lists it; title is the name shown.
 */
@Keep
@Parcelize
data class Singer(
    var id: Long = 0L,
    var mid: String? = null,
    var name: String? = null,
    var title: String? = null,
    var pic: String? = null
) : Parcelable
