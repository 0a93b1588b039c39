package com.tencent.qqmusic.openapisdk.model

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize

/**
 * A category of folders, radios or long audio, with its sub categories.
 */
@Keep
@Parcelize
data class Category(
    var id: Int = 0,
    var name: String? = null,
    var subCategory: List<Category>? = null
) : Parcelable {

    /**
     * Gives a category that came without an id (0) one made from its name, and does the same for
     * its sub categories, so that every entry can be asked for by id.
     */
    fun generateIdIfNeed() {
        if (id == 0 && !name.isNullOrEmpty()) {
            id = name.hashCode() and Int.MAX_VALUE
        }
        subCategory?.forEach { it.generateIdIfNeed() }
    }
}
