/*
 * Holds per-track switch, access and icon data that Gson fills from JSON and Android passes
 * between components as a Parcelable. The two switch values are combined into one cached string
 * through SongSwitch, and their setters clear that cache. iotSwitch keeps its own cached binary
 * string. The parcel constructor must read fields in exactly the order writeToParcel writes them,
 * with a 1/0 flag before each of scene, strategyMask and the three access objects.
 */
package com.tencent.qqmusic.openapisdk.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.util.SongSwitch

@Keep
class TrackAction() : Parcelable {

    @SerializedName("scene")
    var scene:Int? = null

    @SerializedName("strategyMask")
    var strategyMask:Int? = null

    @SerializedName("switch")
    var switch1:Int? = null
        set(value) {
            field = value
            // Clearing the cache makes the next getSwitch call rebuild from the new value instead
            // of returning the old combination.
            combineSongSwitch = ""
        }

    @SerializedName("switch2")
    var switch2:Long? = null
        set(value) {
            field = value
            // Same invalidation as switch1, since both halves feed one cached string.
            combineSongSwitch = ""
        }

    /**
     * 组合songswich的第一部分和第二部分信息后的新值
     */
    @Transient
    private var combineSongSwitch = ""

    /**
     * switch和switch2组合后的字符串
     */
    fun getSwitch():String {
        // An empty cache means never built or just invalidated; null halves count as 0, so switch1
        // null with switch2 5 combines as (0, 5).
        if (combineSongSwitch.isEmpty()) {
            combineSongSwitch = SongSwitch.getCombineSongSwitch(switch1?:0,switch2?:0)
        }
        return combineSongSwitch
    }

    @SerializedName("alert")
    var alert:Long = 0

    @SerializedName("iotSwitch")
    var iotSwitch:Long? = null
        set(value) {
            field = value
            // A null assignment leaves the previous iotSwitchStr in place.
            if (value != null) {
                iotSwitchStr = SongSwitch.parseBinaryString(value)
            }
        }

    /**
     * Marked transient so Gson neither reads nor writes it; it is derived from iotSwitch.
     */
    @Transient
    private var iotSwitchStr = ""
    val iotSwitch_2:String
        get() {
            // Gson sets iotSwitch by reflection without calling the setter, so the string is built
            // here on first read.
            if (iotSwitchStr.isEmpty()) {
                iotSwitch?.let {
                    iotSwitchStr = SongSwitch.parseBinaryString(it)
                }
            }
            return iotSwitchStr
        }

    @SerializedName("playAccess")
    var playAccess:QualityIdentityAccess? = null

    @SerializedName("downloadAccess")
    var downloadAccess:QualityIdentityAccess? = null

    @SerializedName("cacheAccess")
    var cacheAccess:QualityIdentityAccess? = null

    @SerializedName("icons")
    var icons:Long = 0L

    //第二组角标
    @SerializedName("icon2")
    var icon2:Long? = 0

    /**
     * The JSON key limitBit is mapped to the property sa.
     */
    @SerializedName("limitBit")
    var sa :Int = 0

    /**
     *
     * 获取 switch 和 switch2以及iotSwitch的文案信息
     */
    val switchInfo:String
        get() {
            // Prints raw values, so unset fields appear as null.
            return "[switch:${switch1},switch2:${switch2},iotSwitch:${iotSwitch}]"
        }

    /**
     * Each flag int of 1 means the value follows in the parcel; 0 means it was null and nothing
     * follows.
     */
    constructor(parcel: Parcel) : this() {
        if (parcel.readInt() == 1) {
            scene = parcel.readInt()
        }
        if (parcel.readInt() == 1) {
            strategyMask = parcel.readInt()
        }
        // Assigning through the setters resets the cached switch string and rebuilds the iotSwitch
        // string. Values that were null when written come back as 0.
        switch1 = parcel.readInt()
        switch2 = parcel.readLong()
        iotSwitch = parcel.readLong()
        if (parcel.readInt() == 1) {
            // Reads the nested object from the same parcel, matching what writeToParcel wrote
            // after its flag.
            playAccess = QualityIdentityAccess(parcel)
        }
        if (parcel.readInt() == 1) {
            downloadAccess = QualityIdentityAccess(parcel)
        }
        if (parcel.readInt() == 1) {
            cacheAccess = QualityIdentityAccess(parcel)
        }
        icons = parcel.readLong()
        icon2 = parcel.readLong()
        sa = parcel.readInt()
        alert = parcel.readLong()
    }

    /**
     * Null switch1, switch2, iotSwitch and icon2 are written as 0, so they come back as 0 rather
     * than null.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(if (scene != null) 1 else 0)
        scene?.let {
            parcel.writeInt(it)
        }
        parcel.writeInt(if (strategyMask != null) 1 else 0)
        strategyMask?.let {
            parcel.writeInt(it)
        }
        parcel.writeInt(switch1 ?: 0)
        parcel.writeLong(switch2 ?: 0)
        parcel.writeLong(iotSwitch ?: 0)
        parcel.writeInt(if (playAccess != null) 1 else 0)
        // The access object is written inline after its flag, so the reader must consume it before
        // the next flag.
        playAccess?.writeToParcel(parcel, flags)
        parcel.writeInt(if (downloadAccess !=null) 1 else 0)
        downloadAccess?.writeToParcel(parcel, flags)
        parcel.writeInt(if (cacheAccess !=null) 1 else 0)
        cacheAccess?.writeToParcel(parcel, flags)
        parcel.writeLong(icons)
        parcel.writeLong(icon2?:0)
        parcel.writeInt(sa)
        parcel.writeLong(alert)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this CREATOR to rebuild TrackAction instances from a parcel.
     */
    companion object CREATOR : Parcelable.Creator<TrackAction> {
        override fun createFromParcel(parcel: Parcel): TrackAction {
            return TrackAction(parcel)
        }

        override fun newArray(size: Int): Array<TrackAction?> {
            return arrayOfNulls(size)
        }
    }


}
