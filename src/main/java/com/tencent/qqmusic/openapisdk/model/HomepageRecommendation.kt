/*
 * Gson model of a homepage recommendation response holding recommendation items and shelves.
 */
package com.tencent.qqmusic.openapisdk.model

import com.google.gson.annotations.SerializedName

data class HomepageRecommendation(
    @SerializedName(value = "rc_item_arr")
    val rcItemList: List<RcItem>,
    @SerializedName(value = "shelf_arr")
    val shelfList: List<Shelf>
) {
    /**
     * Equality and hash both come from the two lists' contents, so two instances with equal
     * elements compare equal and hash alike.
     */
    override fun equals(other: Any?): Boolean {
        return this === other || (other is HomepageRecommendation &&
                rcItemList == other.rcItemList &&
                shelfList == other.shelfList)
    }

    override fun hashCode(): Int {
        var result = rcItemList.hashCode()
        result = 31 * result + shelfList.hashCode()
        return result
    }
}
