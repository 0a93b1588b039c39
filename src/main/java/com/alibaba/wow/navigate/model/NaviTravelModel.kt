/*
 * Holds one navigation trip (route type, path ID, start and end times, length, top speed and an
 * optional POI list) and makes it Parcelable so it can be passed between Android components. The
 * parcel constructor reads the fields in the same order that writeToParcel writes them. The POI
 * list is written with writeTypedList and rebuilt through PoiItemModel's CREATOR.
 */
package com.alibaba.wow.navigate.model

import android.os.Parcel
import android.os.Parcelable

/**
 * 行程
 */
data class NaviTravelModel (
    //策略,建议
    val routeType: Int,
    //路线算路ID
    val pathId: Long,

    //开始时间
    val startTime:Long,
    //结束时间
    val endTime:Long,
    //行程距离
    val allLength: Int,
    //最大时速
    val maxSpeed: Float,
    val poiList: ArrayList<PoiItemModel>?


) : Parcelable {

    /**
     * Reads must follow writeToParcel's order exactly, since a mismatch shifts every later field;
     * a null poiList written by writeTypedList comes back as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readInt(),
        parcel.readFloat(),
        parcel.createTypedArrayList(PoiItemModel.CREATOR)

    ) {
    }
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(routeType)
        parcel.writeLong(pathId)
        parcel.writeLong(startTime)
        parcel.writeLong(endTime)
        parcel.writeInt(allLength)
        parcel.writeFloat(maxSpeed)
        parcel.writeTypedList(poiList)
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Android looks up
     * when unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<NaviTravelModel> {
        override fun createFromParcel(parcel: Parcel): NaviTravelModel {
            return NaviTravelModel(parcel)
        }

        override fun newArray(size: Int): Array<NaviTravelModel?> {
            return arrayOfNulls(size)
        }
    }
}
