/*
 * Gson-mapped payment controls for a song, made Parcelable through a hand-written Parceler so the
 * nullable Int fields can cross Android process or component boundaries.
 */
package com.tencent.qqmusic.openapisdk.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

import kotlinx.parcelize.Parceler
import kotlinx.android.parcel.Parcelize

@Keep
@Parcelize
class PayInfo : Parcelable {
    @SerializedName("payControl") var payControl: Int? = null
    @SerializedName("payDown") var payDown: Int? =  null
    @SerializedName("payPlay") var payPlay: Int? =  null

    fun canPayDownload(): Boolean{
        // Returns true only when payDown is exactly 1; null or any other number yields false.
        return payDown?.let { return it == 1 } ?: false
    }

    companion object : Parceler<PayInfo> {
        /**
         * writeValue keeps nulls distinct from numbers, and create reads the three values back in
         * this same order, so both sides must change together.
         */
        override fun PayInfo.write(parcel: Parcel, flags: Int) {
            parcel.writeValue(payControl)
            parcel.writeValue(payDown)
            parcel.writeValue(payPlay)
        }

        override fun create(parcel: Parcel): PayInfo = PayInfo().apply {
            payControl = parcel.readValue(null) as Int?
            payDown = parcel.readValue(null) as Int?
            payPlay = parcel.readValue(null) as Int?
        }
    }
}
