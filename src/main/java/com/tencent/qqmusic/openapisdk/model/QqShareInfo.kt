/*
 * Holds share data for one song, read by Gson from snake_case JSON keys.
 */
package com.tencent.qqmusic.openapisdk.model

import com.google.gson.annotations.SerializedName

data class QqShareInfo(
    @SerializedName("song_id")
    val songId: Int,
    @SerializedName("tail_icon_url")
    val tailIconUrl: List<Int>?,
    @SerializedName("tail_name")
    val tailName: String,
) {
    /**
     * Compares field by field, and a null tailIconUrl equals only another null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is QqShareInfo) return false

        if (songId != other.songId) return false
        if (tailIconUrl != other.tailIconUrl) return false
        if (tailName != other.tailName) return false

        return true
    }

    override fun hashCode(): Int {
        var result = songId
        // A null list adds 0, which matches equals treating two nulls as equal.
        result = 31 * result + (tailIconUrl?.hashCode() ?: 0)
        result = 31 * result + tailName.hashCode()
        return result
    }
}
