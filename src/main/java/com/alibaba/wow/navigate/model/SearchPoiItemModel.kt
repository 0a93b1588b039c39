/*
 * Pairs a search keyword with its POI and makes both Parcelable. The nested PoiItemModel is
 * written with writeParcelable and read back using PoiItemModel's class loader. A null poiItem
 * round-trips as null.
 */
package com.alibaba.wow.navigate.model

import android.os.Parcel
import android.os.Parcelable

data class SearchPoiItemModel(
    val keyword: String? = null,
    val poiItem: PoiItemModel?
) : Parcelable {

    /**
     * Field order matches writeToParcel.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readParcelable(PoiItemModel::class.java.classLoader)
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(keyword)
        parcel.writeParcelable(poiItem, flags)
    }

    companion object CREATOR : Parcelable.Creator<SearchPoiItemModel> {
        override fun createFromParcel(parcel: Parcel): SearchPoiItemModel {
            return SearchPoiItemModel(parcel)
        }

        override fun newArray(size: Int): Array<SearchPoiItemModel?> {
            return arrayOfNulls(size)
        }
    }
}
