/*
 * Holds one MV search hit, which Gson fills from JSON keys (with alternate key names for id,
 * title, vid and cover) and which can be passed between Android components as a Parcelable.
 * writeToParcel and the private Parcel constructor must handle the fourteen fields in the same
 * order. CREATOR is the entry point Android uses to rebuild an instance from a Parcel.
 */
package com.tencent.qqmusic.openapisdk.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

import kotlin.ReplaceWith

/**
 * 搜索结果MV类型数据
 * @param singer_name 歌手名
 * @param mvFileid 视频id
 * @param mvId MV的id
 * @param mvTitle MV标题
 * @param mvVid MV的VID
 * @param picUrl 视频封面
 * @param singerId 歌手id
 * @param singerMId 歌手Mid
 * @param mvExcellentSize 4K视频文件大小
 * @param mvDolby4KSize 4KDolby视频文件大小
 * @param playTime 播放时间
 * @param publicTime 原MV公布时间
 * @param playCount 播放次数
 * @param isCollect 是否已收藏
 */
data class SearchMVInfo(
    @SerializedName("singer_name") val singer_name: String? = "",
    @SerializedName("mv_fileid") val mvFileid: String = "",
    @SerializedName(value = "mv_id", alternate = ["id"]) @Deprecated("该参数已经不再使用，需要改为 mvVid", ReplaceWith("mvVid")) val mvId: Int = 0,
    @SerializedName(value = "mv_name", alternate = ["title"]) val mvTitle: String = "",
    @SerializedName(value = "mv_vid", alternate = ["vid"]) val mvVid: String = "",
    @SerializedName(value = "mv_pic_url", alternate = ["picurl"]) val picUrl: String? = null,
    @SerializedName("singer_id") val singerId: Int = 0,
    @SerializedName("singer_mid") val singerMId: String = "",
    @SerializedName("mv_4k_hdr_size") val mvExcellentSize: Int?  = 0,
    @SerializedName("mv_4k_dolby_size") val mvDolby4KSize: Int?  = 0,
    @SerializedName("mv_play_time") val playTime: String? = "",
    @SerializedName("public_time") val publicTime: String? = "",
    @SerializedName("play_count") val playCount: Int? = null,
    @SerializedName("is_fav") val isCollect: Int = 0,
): Parcelable {
    /**
     * Reads values back in exactly the order writeToParcel wrote them, so moving one read or write
     * on either side shifts every later value. The !! reads are on the non-null String fields.
     */
    private constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString(),
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readInt().let { if (it == 0) null else parcel.readInt() },
        parcel.readInt().let { if (it == 0) null else parcel.readInt() },
        parcel.readString(),
        parcel.readString(),
        parcel.readInt().let { if (it == 0) null else parcel.readInt() },
        parcel.readInt()
    )

    /**
     * Writes in the same order the private constructor reads. Nullable Strings go straight through
     * writeString, while nullable Ints need the flag scheme below.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(singer_name)
        parcel.writeString(mvFileid)
        parcel.writeInt(mvId)
        parcel.writeString(mvTitle)
        parcel.writeString(mvVid)
        parcel.writeString(picUrl)
        parcel.writeInt(singerId)
        parcel.writeString(singerMId)
        // Writes 0 for null, or 1 followed by the size, so the reader knows whether a second int
        // follows.
        if (mvExcellentSize == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(mvExcellentSize)
        }
        if (mvDolby4KSize == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(mvDolby4KSize)
        }
        parcel.writeString(playTime)
        parcel.writeString(publicTime)
        if (playCount == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(playCount)
        }
        parcel.writeInt(isCollect)
    }

    /**
     * Only strings and ints are written, with no file descriptors, so no special content flags are
     * reported.
     */
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SearchMVInfo> = object : Parcelable.Creator<SearchMVInfo> {
            override fun createFromParcel(parcel: Parcel): SearchMVInfo {
                return SearchMVInfo(parcel)
            }

            override fun newArray(size: Int): Array<SearchMVInfo?> {
                return arrayOfNulls(size)
            }
        }
    }
}
