/*
 * Carries one integer per audio quality tier, filled by Gson from JSON and passed between Android
 * components as a Parcelable. Gson picks each field by its SerializedName key, so LQ reads "FQ"
 * and SQ_SR reads "SQLITE". The Parcel form is thirteen ints with no tags: writeToParcel emits
 * them in declaration order, and the Parcel constructor reads them back in that same order.
 */
package com.tencent.qqmusic.openapisdk.model

import android.os.Parcel
import android.os.Parcelable

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class QualityIdentityAccess(
    @SerializedName("FQ")
    val LQ: Int = 0,
    @SerializedName("STANDARD")
    val STANDARD: Int = 0,
    @SerializedName("HQ")
    val HQ: Int = 0,
    @SerializedName("SQ")
    val SQ: Int = 0,
    @SerializedName("XQ")
    val XQ: Int = 0,
    @SerializedName("DOLBY")
    val DOLBY: Int = 0,
    @SerializedName("FLYRA")
    val FLYRA: Int = 0,
    @SerializedName("ATMOS")
    val ATMOS: Int = 0,
    @SerializedName("WANOS")
    val WANOS: Int = 0,
    @SerializedName("VINYL")
    val VINYL: Int = 0,

    @SerializedName("SQLITE")
    val SQ_SR: Int = 0,
    @SerializedName("DTS")
    val DTS: Int = 0,
    @SerializedName("FLAC_51")
    val FLAC_51: Int = 0
) : Parcelable {
    /**
     * Android looks up a static field named CREATOR to rebuild the object from a Parcel, and
     * naming the companion CREATOR provides it.
     */
    companion object CREATOR : Parcelable.Creator<QualityIdentityAccess> {
        override fun createFromParcel(parcel: Parcel): QualityIdentityAccess {
            return QualityIdentityAccess(parcel)
        }

        override fun newArray(size: Int): Array<QualityIdentityAccess?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Reads positionally into the primary constructor, so the thirteen reads must follow
     * writeToParcel's order; adding a field means changing both.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(LQ)
        parcel.writeInt(STANDARD)
        parcel.writeInt(HQ)
        parcel.writeInt(SQ)
        parcel.writeInt(XQ)
        parcel.writeInt(DOLBY)
        parcel.writeInt(FLYRA)
        parcel.writeInt(ATMOS)
        parcel.writeInt(WANOS)
        parcel.writeInt(VINYL)
        parcel.writeInt(SQ_SR)
        parcel.writeInt(DTS)
        parcel.writeInt(FLAC_51)
    }
}
