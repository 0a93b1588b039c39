/*
 * Parcelable, Gson-mapped style record with open properties, describing a downloadable pack (url,
 * md5, byte size and display size) plus VIP level, preview pictures and profit info. Equality and
 * hashing look only at id, zipMd5, canUse and userProfit's status. Two records that differ only in
 * name, urls or statusBarColor therefore compare equal.
 */
package com.tencent.qqmusic.openapisdk.model

import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parcelize

/**
 * 样式信息
 */
@Parcelize
open class StyleData(
    @SerializedName("id") open var id: Long? = 0,
    @SerializedName("name") open var name: String? = null,
    @SerializedName("vip_level") open val vipLevel: Int = 0,
    @SerializedName("type") open var type: Int = 0,
    @SerializedName("block_url") open val blockUrl: String? = null,
    @SerializedName("pack") open val zipUrl: String? = null,
    @SerializedName("pack_md5") open var zipMd5: String? = null,
    @SerializedName("pack_size_number") open var zipSize: Long = 0,
    @SerializedName("pack_size") open var displaySize: String? = null,
    @SerializedName("is_aiwork") open var isAiStyle: Boolean = false, // 是否是ai作品
    @SerializedName("pic_list") open val previewUrl: Map<String, String>? = null,
    @SerializedName("user_profit") open val userProfit: UserProfit? = null,
    @SerializedName("otherUserProfit") open val otherProfit: Map<String, UserProfit>? = null,
    @SerializedName("can_use") open var canUse: Boolean? = false,
    @SerializedName("statusBarColor") val statusBarColor: String = "",
) : Parcelable {

    /**
     * Uses an is check rather than a class comparison, so a subclass instance with the same four
     * values also counts as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is StyleData) return false
        return other.id == id && other.zipMd5 == zipMd5 && other.userProfit?.status == userProfit?.status && other.canUse == canUse
    }

    /**
     * Sums the hashes of the same four values that equals compares, so equal records hash alike; a
     * null value adds 0.
     */
    override fun hashCode(): Int {
        var ret = id?.hashCode() ?: 0
        ret += zipMd5?.hashCode() ?: 0
        ret += canUse?.hashCode() ?: 0
        ret += userProfit?.status?.hashCode() ?: 0
        return ret
    }
}
