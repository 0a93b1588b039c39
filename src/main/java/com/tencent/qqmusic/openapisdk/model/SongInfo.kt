package com.tencent.qqmusic.openapisdk.model

import android.os.Parcelable
import androidx.annotation.Keep
import com.tencent.qqmusic.openapisdk.model.song.SongExtra
import com.tencent.qqmusic.openapisdk.model.util.SongActionIcon
import com.tencent.qqmusic.openapisdk.model.util.SongSwitch
import com.tencent.qqmusicplayerprocess.songinfo.ISongInfo
import kotlinx.parcelize.Parcelize

/**
 * One song as the OpenAPI hands it out: ids and names, album and singer, duration, the play url,
 * encryption key and size of each quality, trial range, rights (action) and marks.
 * Quality codes: 0 LQ, 4 standard, 5 HQ, 6 SQ, 12 Dolby, 13 Hi-Res, 14 excellent, 15 Galaxy.
 */
@Keep
@Parcelize
data class SongInfo(
    var songId: Long = 0L,
    var songMid: String = "",
    var songName: String = "",
    var songType: Int = 0,
    var songVersion: Int = 0,
    var albumId: Long = 0L,
    var albumMid: String? = null,
    var albumName: String? = null,
    var albumPic: String? = null,
    var albumPic150x150: String? = null,
    var albumPic300x300: String? = null,
    var albumPic500x500: String? = null,
    var singerId: Int = 0,
    var singerMid: String? = null,
    var singerMidStr: String? = null,
    var singerName: String? = null,
    var durationInSec: Int = 0,
    var fileSizeInBytes: Int = 0,
    var fileName: String? = null,
    var filePath: String? = null,
    var hot: Int = 0,
    var vip: Int = 0,
    var tryBegin: Int? = null,
    var tryEnd: Int? = null,
    var try30sUrl: String? = null,
    var songPlayUrl: String? = null,
    var songPlayUrlStandard: String? = null,
    var songPlayUrlHq: String? = null,
    var songPlayUrlSq: String? = null,
    var songPlayUrlHiRes: String? = null,
    var songPlayUrlDolby: String? = null,
    var songPlayUrlGalaxy: String? = null,
    var songPlayUrlAccom: String? = null,
    var songH5Url: String? = null,
    var songEKeyLQ: String? = null,
    var songEKeyStandard: String? = null,
    var songEKeyHq: String? = null,
    var songEKeySq: String? = null,
    var songEKeyHiRes: String? = null,
    var songEKeyDolby: String? = null,
    var songEKeyGalaxy: String? = null,
    var songEKeyAccom: String? = null,
    var sizeLQ: Long = 0L,
    var sizeStandard: Long = 0L,
    var sizeHQ: Long = 0L,
    var sizeSQ: Long = 0L,
    var sizeHiRes: Long = 0L,
    var sizeDolby: Long = 0L,
    var sizeGalaxy: Long = 0L,
    var sizeExcellent: Long = 0L,
    var sizeVocalAccompany: Long = 0L,
    var galaxyBitRate: Int = 0,
    var downloadBitRate: Int = 0,
    var downloadQuality: Int? = null,
    var canDownloadGrade: Int = 0,
    var qualityList: List<SongQuality>? = null,
    var action: Action? = null,
    var payInfo: PayInfo? = null,
    var extraInfo: SongExtra? = null,
    var songMark: SongMark? = null,
    var unplayableCode: Int = 0,
    var unplayableMsg: String? = null,
    var isLongAudioSong: Boolean = false,
    var isGalaxy714Type: Boolean = false,
    var isGalaxy51Type: Boolean = false,
    var isGalaxyEffectType: Boolean = false,
    var isLQUseStandardTemp: Boolean = false,
    var isSongHasPaid: Boolean = false,
    var vkeyLeftSec: Long? = null,
    /** Server flags: 1 when the song may be played (whole or as a trial), -1 when it may not. */
    var playable: Int? = null,
    var tryPlayable: Int? = null,
    /** Why the player may not play it, set locally (e.g. 5: not signed in). */
    var playErrorCode: Int = 0,
    var playErrorMessage: String? = null,
    /** The token the server hands with a song, sent back when its urls are fetched. */
    var songToken: String? = null,
    /** The Dolby stream format ("ac4", "ec3") and the Galaxy (spatial) type, when the song has them. */
    var songTypeDolby: String? = null,
    var songTypeGalaxy: String? = null,
    var author: String? = null,
    var otherSingerList: List<Singer>? = null,
    /** Opaque extra data handed to the player (base64 JSON, e.g. the car-show mark). */
    var ext: String? = null,
    /** Tells apart two entries of the same song in one play list; empty for a fresh song. */
    var tmpPlayKey: String = "",
    var songTypeInner: Int = 0,
    var songMediaMid: String? = null,
    var albumPMId: String? = null,
    var version: Int = 0,
    var trace: String? = null,
    var tjReport: String? = null,
    var playPath: String? = null,
    var needEncrypt: Boolean = false,
    var eKey: String? = null,
    var url: String? = null,
    var volumeGain: Double? = null,
    var volumePeak: Double? = null
) : Parcelable, ISongInfo {

    /**
     * Rights of the song: switch is a binary string of SongSwitch bits, iotSwitch_2 the device
     * switches, icons/icon2 the SongActionIcon flag words, sa the copyright bits, and the access
     * tables which membership each quality needs.
     */
    @Keep
    @Parcelize
    data class Action(
        var switch: String? = null,
        var iotSwitch_2: String? = null,
        var switchInfo: Long? = null,
        var icons: Long? = null,
        var icon2: Long? = null,
        var sa: Int? = null,
        var playAccess: QualityIdentityAccess? = null,
        var downloadAccess: QualityIdentityAccess? = null,
        var cacheAccess: QualityIdentityAccess? = null,
        /** The free-listening scene (0 or less: none) and its strategy bits. */
        var scene: Int? = null,
        var strategyMask: Long? = null
    ) : Parcelable

    /**
     * The user state the song's urls were fetched for, with the server time and the request.
     */
    @Keep
    @Parcelize
    data class SongMark(
        val login: Boolean?,
        val vip: Boolean?,
        val superVip: Boolean?,
        val timestamp: Long,
        val from: String?
    ) : Parcelable

    val isVip: Boolean
        get() = vip == 1

    var standardUrl: String?
        get() = songPlayUrlStandard
        set(value) {
            songPlayUrlStandard = value
        }

    var hqUrl: String?
        get() = songPlayUrlHq
        set(value) {
            songPlayUrlHq = value
        }

    var sqUrl: String?
        get() = songPlayUrlSq
        set(value) {
            songPlayUrlSq = value
        }

    var hiResUrl: String?
        get() = songPlayUrlHiRes
        set(value) {
            songPlayUrlHiRes = value
        }

    var dolbyUrl: String?
        get() = songPlayUrlDolby
        set(value) {
            songPlayUrlDolby = value
        }

    var galaxyUrl: String?
        get() = songPlayUrlGalaxy
        set(value) {
            songPlayUrlGalaxy = value
        }

    var vocalAccompanyUrl: String?
        get() = songPlayUrlAccom
        set(value) {
            songPlayUrlAccom = value
        }

    var try30Url: String?
        get() = try30sUrl
        set(value) {
            try30sUrl = value
        }

    private val switchBits: String
        get() = action?.switch.orEmpty()

    /** Length in seconds. */
    fun duration(): Int = durationInSec

    fun durationMs(): Long = durationInSec * 1000L

    /** The song's singers, one name each, as singerName lists them separated by "/". */
    val singer: List<String>
        get() = singerName?.split("/")?.map { it.trim() } ?: emptyList()

    /** Length in seconds, as the server names it. */
    val songPlayTime: Int
        get() = durationInSec

    /** The id the player knows this song by. */
    val key: Long
        get() = if (songId > 0) songId else songMid.hashCode().toLong()

    val sourceId: String?
        get() = extraInfo?.sourceId

    val sourceType: Int
        get() = extraInfo?.sourceType ?: 0

    /** Free for a limited time (限免). */
    val isFreeLimit: Boolean
        get() = SongActionIcon.showLimitFree(this)

    @JvmName("isFreeLimitCall")
    fun isFreeLimit(): Boolean = isFreeLimit

    /** Playing the song needs a payment (e.g. a digital album). */
    fun shouldPay(): Boolean = payInfo?.payPlay == 1

    /** [url] while the song's key still has time left (or no limit is known); null once it expired. */
    fun getTempUrl(url: String?): String? {
        val left = vkeyLeftSec ?: return url
        return if (left > 0) url else null
    }

    fun getSongQuality(quality: Int): SongQuality? = qualityList?.firstOrNull { it.qualityType == quality }

    fun canPlayWhole(): Boolean = SongSwitch.isSwitchEnable(switchBits, SongSwitch.SONG_SWITCH_PLAY_NORMAL)

    fun canPlayTry(): Boolean = SongSwitch.canTry2Play(switchBits) && (tryEnd ?: 0) > (tryBegin ?: 0)

    fun canPlay(): Boolean = canPlayWhole() || canPlayTry()

    fun canOnlyPlayTry(): Boolean = !canPlayWhole() && canPlayTry()

    /** Whole play of standard, HQ or SQ is allowed, or a trial is. */
    fun hasSwitchOrTry(): Boolean = canPlayWhole() ||
            SongSwitch.isSwitchEnable(switchBits, SongSwitch.SONG_SWITCH_PLAY_HQ) ||
            SongSwitch.isSwitchEnable(switchBits, SongSwitch.SONG_SWITCH_PLAY_SQ) ||
            canPlayTry()

    fun canDownloadNormal(): Boolean = SongSwitch.canVipDownloadNormal(switchBits)

    fun canDownloadHQ(): Boolean = SongSwitch.canVipDownloadHQ(switchBits)

    fun canDownloadSQ(): Boolean = SongSwitch.canVipDownloadSQ(switchBits)

    fun canDownloadHiRes(): Boolean = SongSwitch.canDownloadHR(switchBits)

    fun canDownloadDolby(): Boolean = SongSwitch.isSwitchEnable(switchBits, SongSwitch.SONG_SWITCH2_DOWNLOAD_DOLBY)

    fun canDownloadGalaxy(): Boolean = SongSwitch.isSwitchEnable(
        switchBits,
        if (isGalaxy714Type) SongSwitch.SONG_SWITCH2_DOWNLOAD_GALAXY_714 else SongSwitch.SONG_SWITCH2_DOWNLOAD_GALAXY
    )

    fun canDownloadVinyl(): Boolean = SongSwitch.isSwitchEnable(switchBits, SongSwitch.SONG_SWITCH2_DOWNLOAD_VINYL)

    fun canDownload(): Boolean = canDownloadNormal() || canDownloadHQ() || canDownloadSQ() || canDownloadHiRes() ||
            canDownloadDolby() || canDownloadGalaxy() || canDownloadVinyl()

    fun hasQualityLQ(): Boolean = sizeLQ > 0

    fun hasQualityStandard(): Boolean = sizeStandard > 0

    fun hasQualityHQ(): Boolean = sizeHQ > 0

    fun hasQualitySQ(): Boolean = sizeSQ > 0

    fun hasQualityHiRes(): Boolean = sizeHiRes > 0

    fun hasQualityDolby(): Boolean = sizeDolby > 0

    fun hasQualityGalaxy(): Boolean = sizeGalaxy > 0

    fun hasQualityExcellent(): Boolean = sizeExcellent > 0 || (getSongQuality(14)?.size ?: 0) > 0

    fun hasLinkLQ(): Boolean = !songEKeyLQ.isNullOrEmpty()

    fun hasLinkStandard(): Boolean = !songPlayUrlStandard.isNullOrEmpty()

    fun hasLinkHQ(): Boolean = !songPlayUrlHq.isNullOrEmpty()

    fun hasLinkSQ(): Boolean = !songPlayUrlSq.isNullOrEmpty()

    fun hasLinkHiRes(): Boolean = !songPlayUrlHiRes.isNullOrEmpty()

    fun hasLinkDolby(): Boolean = !songPlayUrlDolby.isNullOrEmpty()

    fun hasLinkGalaxy(): Boolean = !songPlayUrlGalaxy.isNullOrEmpty()

    fun hasLinkVocalAccompany(): Boolean = !songPlayUrlAccom.isNullOrEmpty()

    fun hasAnyLink(): Boolean = !songPlayUrl.isNullOrEmpty() || hasLinkLQ() || hasLinkStandard() || hasLinkHQ() ||
            hasLinkSQ() || hasLinkHiRes() || hasLinkDolby() || hasLinkGalaxy() ||
            qualityList?.any { it.hasLink() } == true

    fun hasVocalAccompany(): Boolean = sizeVocalAccompany > 0

    fun isSupportVocalAccompany(): Boolean =
        hasVocalAccompany() && SongSwitch.isSwitchEnable(switchBits, SongSwitch.SONG_SWITCH2_PLAY_ACCOMPANIMENT)

    fun isForbidVocalAccomPureVocal(): Boolean = SongActionIcon.forbidVocalAccomPureVocal(this)

    fun isForbidVocalAccomPureAccom(): Boolean = SongActionIcon.forbidVocalAccomPureAccom(this)

    fun isM4aSong(): Boolean = listOf(songPlayUrl, songPlayUrlStandard, try30sUrl)
        .any { it?.substringBefore('?')?.endsWith(".m4a", ignoreCase = true) == true }
}
