/*
 * Describes one audio quality of a song, parcelable and parsed from JSON, which also accepts the
 * alternate keys qulityType and ekey. The eKey and url fields are mutable; the rest are fixed at
 * construction.
 */
package com.tencent.qqmusic.openapisdk.model

import android.os.Parcelable
import android.text.TextUtils

import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

@Parcelize
data class SongQuality(
    // 音质类型
    @SerializedName(alternate = ["qulityType"], value = "qualityType")
    val qualityType: Int,
    // 加密的key
    @SerializedName(alternate = ["ekey"], value = "eKey")
    var eKey: String?,
    // 下载地址
    @SerializedName(value = "url")
    var url: String?,
    // 文件大小
    @SerializedName(value = "size")
    val size: Int,
    @SerializedName(value = "streamType")
    val streamType: String? = null
) : Parcelable {

    /**
     * A null url and an empty url both count as having no link.
     */
    fun hasLink(): Boolean {
        return !TextUtils.isEmpty(url)
    }

    /**
     * Two qualities match when their quality type and stream type are equal and both or neither
     * have a link. The eKey, the size and the url text are not compared, so two different links
     * still match.
     */
    fun isSame(other: SongQuality): Boolean {
        if (this === other) {
            return true
        } else {
            if (this.qualityType != other.qualityType) {
                return false
            }
            if (this.streamType != other.streamType) {
                return false
            }
            if (hasLink() != other.hasLink()) {
                return false
            }
            return true
        }
    }
}
