/*
 * Describes a point of interest that can be parcelled, turned into an AMap NaviPoi for route
 * planning, or parsed from a JSON object. The parcel constructor and writeToParcel must keep the
 * same field order. latLng and isFocus are var, so callers can change the position or focus flag
 * after creation.
 */
package com.alibaba.wow.navigate.model

import android.os.Parcel
import android.os.Parcelable
import com.alibaba.wow.navigate.utils.NaviUtil
import com.amap.api.maps.model.LatLng
import com.amap.api.navi.model.NaviPoi
import kotlin.jvm.JvmField
import org.json.JSONObject

data class PoiItemModel(
    val poiId: String? = null,
    val name: String? = null,
    val address: String? = null,
    var latLng: LatLng? = null,
    val typeCode: String? = null,
    var isFocus: Boolean = false,
    val area: String? = null
) : Parcelable {

    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readParcelable(LatLng::class.java.classLoader),
        parcel.readString(),
        parcel.readBoolean(),
        parcel.readString()
    )

    /**
     * Only name, latLng and poiId are passed on, so address, typeCode, isFocus and area are
     * dropped.
     */
    fun convertToNaviPoi(): NaviPoi {
        return NaviPoi(name, latLng, poiId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * Mirrors the primary constructor with the same defaults.
         */
        fun create(
            poiId: String? = null,
            name: String? = null,
            address: String? = null,
            latLng: LatLng? = null,
            typeCode: String? = null,
            isFocus: Boolean = false,
            area: String? = null
        ): PoiItemModel {
            return PoiItemModel(
                poiId,
                name,
                address,
                latLng,
                typeCode,
                isFocus,
                area
            )
        }

        @JvmField
        val CREATOR = object : Parcelable.Creator<PoiItemModel> {
            override fun createFromParcel(parcel: Parcel): PoiItemModel {
                return PoiItemModel(parcel)
            }

            override fun newArray(size: Int): Array<PoiItemModel?> {
                return arrayOfNulls(size)
            }
        }

        fun parseFromJSONObject(jsonObject: JSONObject?): PoiItemModel? {
            if (null == jsonObject) {
                return null
            }
            // optString yields an empty string for a missing key, so absent fields become ""
            // rather than null in the result.
            val poiId = jsonObject.optString("poiId")
            val name = jsonObject.optString("name")
            val area = jsonObject.optString("area")
            val lngLatJsonStr = jsonObject.optString("lngLat")

            // Null is returned only when all four fields are empty; for example, {"name":"A"}
            // still yields a model with name "A" and empty poiId and area.
            return if (poiId.isNullOrEmpty() && name.isNullOrEmpty() && lngLatJsonStr.isNullOrEmpty() && area.isNullOrEmpty()) {
                null
            } else {
                // JSON input carries no address or type code, so these are null and focus is
                // false.
                PoiItemModel(
                    poiId,
                    name,
                    null,
                    NaviUtil.strToLatLng(lngLatJsonStr),
                    null,
                    false,
                    area
                )
            }
        }
    }

    /**
     * Write order must match the parcel constructor's read order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(poiId)
        parcel.writeString(name)
        parcel.writeString(address)
        parcel.writeParcelable(latLng, flags)
        parcel.writeString(typeCode)
        parcel.writeBoolean(isFocus)
        parcel.writeString(area)
    }
}
