/*
 * Carries extra per-song data that Gson fills from JSON keys given by @SerializedName, and that
 * can be passed between Android components as a Parcelable. The constructor properties take part
 * in the data-class behaviour, while the body properties are filled by JSON or assigned later. Two
 * small accessors are derived from these values: a hash key and a VoicePrompts object built from
 * the introduce fields.
 */
package com.tencent.qqmusic.openapisdk.model.song

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import com.tencent.qqmusic.openapisdk.model.aiaccompany.VoicePrompts
import java.util.Objects
import kotlinx.parcelize.Parcelize

@Parcelize
data class SongExtra(
    @SerializedName("introduce_mp3")
    var introduceVoiceUrl: String?,
    @SerializedName("introduce_text")
    var introduceVoiceText: String?,
    @SerializedName("introduce_time")
    var introduceVoiceDuration: Long?,
    @SerializedName("trace")
    val trace: String?,
    @SerializedName("newStatus")
    val newStatus: Int = 0,
    @SerializedName("mood")
    val mood: String? = null,
    @SerializedName("same_group_track_id")
    val sameGroupTrackId: Long? = null,
) : Parcelable {

    // The properties below are not part of the parcel, equals, hashCode or toString.
    @SerializedName("source_type")
    var sourceType: Int = 0
    @SerializedName("abt")
    val abt: String = ""
    @SerializedName("source_id")
    var sourceId: String? = ""
    @SerializedName("extra")
    var extra: String? = ""
    @SerializedName("songToken")
    var songToken: String? = ""
    @SerializedName("song_fav_num")
    var songFavNum: String = ""
    /**
     * Each song_filename_* key maps to its own nullable string, one per quality or format variant,
     * and each one starts out empty.
     */
    @SerializedName("song_filename_lq")
    var mediaMidStandard: String? = ""
    @SerializedName("song_filename_hq")
    var mediaMidHQ: String? = ""
    @SerializedName("song_filename_sq")
    var mediaMidSQ: String? = ""
    @SerializedName("song_filename_xq")
    var mediaMidHires: String? = ""
    @SerializedName("song_filename_dolby")
    var mediaMidDolby: String? = ""
    @SerializedName("song_filename_pq")
    var mediaMidGalaxy: String? = ""
    @SerializedName("song_filename_flyra")
    var mediaMidMaster: String? = ""
    @SerializedName("song_filename_flyra_lite")
    var mediaMidMasterSR: String? = ""
    @SerializedName("song_filename_wanos")
    var mediaMidWanos: String? = ""
    @SerializedName("song_filename_vinyl")
    var mediaMidVinyl: String? = ""
    @SerializedName("song_filename_accom")
    var mediaMidAccomany: String? = ""
    @SerializedName("song_filename_dts")
    var mediaMidDtsc: String? = ""
    @SerializedName("song_filename_dtsx")
    var mediaMidDtsx: String? = ""
    @SerializedName("song_filename_sq_lite")
    var mediaMidSQLite: String? = ""

    /**
     * Computed again on every read from abt, trace and songToken only, so two extras that differ
     * only in other fields give the same key. Objects.hash accepts null entries.
     */
    val key: Int
        get() = Objects.hash(abt, trace, songToken)

    fun toVoicePrompts(): VoicePrompts {
        // Passes text, then URL, then duration, each unchanged and possibly null.
        return VoicePrompts(
            0,
            introduceVoiceText,
            introduceVoiceUrl,
            introduceVoiceDuration,
        )
    }
}
