/*
 * Holds a cached string with an absolute expiry time in epoch milliseconds and can be passed
 * through a Parcel.
 */
package com.tencent.qqmusic.openapisdk.business_common.utils

import android.os.Parcel
import android.os.Parcelable
import java.util.Calendar

class CacheItem(
    val value: String,
    val expireAt: Long
) : Parcelable {

    /**
     * True only once now is strictly after expireAt, so at exactly expireAt the item still counts
     * as live.
     */
    val isExpired: Boolean
        get() {
            val expireDate = Calendar.getInstance()
            expireDate.setTimeInMillis(expireAt)
            return Calendar.getInstance().after(expireDate)
        }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * createFromParcel reads these fields in the same order and turns a null string into an empty
     * one.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(value)
        dest.writeLong(expireAt)
    }

    companion object CREATOR : Parcelable.Creator<CacheItem> {
        override fun createFromParcel(parcel: Parcel?): CacheItem? {
            return parcel?.let {
                val value = it.readString() ?: ""
                val expireAt = it.readLong()
                CacheItem(value, expireAt)
            }
        }

        override fun newArray(size: Int): Array<CacheItem?>? {
            return arrayOfNulls(size)
        }
    }
}
