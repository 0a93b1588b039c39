/*
 * Holds a local song's file path and bitrate and can be passed through a Parcel or Java
 * serialization. writeToParcel writes the path then the bitrate, and CREATOR reads them back in
 * that same order.
 */
package com.tencent.qqmusic.qplayer.core.cache

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

// 本地歌曲类
class SongCacheInfoItem(
    val path: String = "",
    val bitrate: Int = -1 // 本地歌曲的音质
) : Parcelable, Serializable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(path)
        dest.writeInt(bitrate)
    }

    companion object CREATOR : Parcelable.Creator<SongCacheInfoItem> {
        override fun createFromParcel(source: Parcel): SongCacheInfoItem {
            val path = source.readString() ?: ""
            var bitrate = source.readInt()
            // Any bitrate of zero or below, such as 0, is normalized to -1, the default.
            if (bitrate <= 0) {
                bitrate = -1
            }
            return SongCacheInfoItem(path, bitrate)
        }

        override fun newArray(size: Int): Array<SongCacheInfoItem?> = arrayOfNulls(size)
    }
}
