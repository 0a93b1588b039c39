/*
 * Picks the stream URL, encryption key and bitrate code for a song, and switches the player's
 * add-on sound effects to match. A manual per-song choice comes first. It is held in three private
 * fields that recordQualityChoice writes and reset clears. After that come the vocal-accompany and
 * voyage switches, the ultimate formats, the user's preferred quality from preferences, and a
 * fixed chain of downgrades ending at the trial clip. adjustCurrentQuality reads the same fields
 * and preference to decide whether to open or close the galaxy, excellent and master-SR effects.
 * The remaining helpers convert between bitrate codes and quality types.
 */
package com.tencent.qqmusic.qplayer.core.player

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.config.SongQualityManager
import com.tencent.qqmusic.openapisdk.business_common.utils.canPlayQuality
import com.tencent.qqmusic.openapisdk.business_common.utils.hasQuality
import com.tencent.qqmusic.openapisdk.business_common.utils.isWanos
import com.tencent.qqmusic.openapisdk.business_common.utils.supportMasterSR
import com.tencent.qqmusic.openapisdk.business_common.utils.toBitRate
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.core.player.quality.QualityManage
import com.tencent.qqmusic.qplayer.core.supersound.ExcellentQualityManager
import com.tencent.qqmusic.qplayer.core.supersound.GalaxyAlgorithmQualityManager
import com.tencent.qqmusic.qplayer.core.supersound.MasterSRManager
import com.tencent.qqmusic.qplayer.core.supersound.SQSRManager
import com.tencent.qqmusic.qplayer.core.utils.pref.QQPlayerPreferencesNew
import com.tencent.qqmusiccommon.util.ApnManager

object AudioConfig {
    private const val TAG = "AudioConfig"

    /**
     * Song that the manual choice below belongs to; -1 means no choice is recorded.
     * getOnlineMusicInfo and adjustCurrentQuality only honour the choice while this matches the
     * song being resolved.
     */
    private var lastSongId:Long = -1L
    /**
     * Bitrate code and quality type from the last recordQualityChoice call, both -1 when unset.
     * getHighestAvailableInfo also returns userSetBitRate when it finds no stream.
     */
    private var userSetBitRate:Int = -1
    private var userSetQuality:Int = -1


    @Deprecated("SDK音质不用区分wifi")
    @JvmStatic
    fun getQualityCode(bitrate: Int, isWifi: Boolean): Int {
        // Each network case maps only the codes 4, 5, 6, 12, 13 and 14 and returns 0 for anything
        // else. For example, 12 gives 16 on wifi and 17 otherwise.
        var quality = 0
        if (isWifi) {
            quality = when (bitrate) {
                4 -> 4
                5 -> 5
                6 -> 6
                12 -> 16
                13 -> 12
                14 -> 14
                else -> 0
            }
        } else {
            quality = when (bitrate) {
                4 -> 1
                5 -> 3
                6 -> 10
                12 -> 17
                13 -> 13
                14 -> 15
                else -> 0
            }
        }
        return quality
    }

    /**
     * 判断非增强效果类型的歌曲是否有全景声(15)品质权限
     */
    private fun isNonGalaxyQualityAvailable(info: SongInfo): Boolean {
        // True only for songs that are not of the galaxy effect type and may play quality 15.
        // adjustCurrentQuality uses it to leave effects off when the real spatial stream can be
        // played.
        return !info.isGalaxyEffectType && info.canPlayQuality(15)

    }

    /**
     * 根据当前用户是否登录，版权等情况，获取真实音质及url
     * @param original 判断品质时是否检查url
     */
    @JvmStatic
    fun getOnlineMusicInfo(songInfo: SongInfo, bitRate: Int = -1,original:Boolean = false ):OnlineMusicInfo{
        // Both stay -1 unless the manual-choice branch fills them. Quality is later overwritten
        // with the preferred quality.
        var quality = -1
        var bitrateValue = -1

        // Moving to another song without an explicit bitrate forgets the previous manual choice.
        // Passing bitRate > 0 always takes the manual branch, even for a new song.
        if (lastSongId != songInfo.songId && bitRate <= 0){
            lastSongId = -1
            userSetBitRate = -1
            userSetQuality = -1
        } else {

            quality = userSetQuality
            bitrateValue = userSetBitRate
            // An explicit bitrate overrides the stored choice. For example, 2400 becomes quality
            // 13, and 700 becomes 22 or 6 depending on SQSR.
            if (bitRate > 0) {
                quality = toQualityType(bitRate, songInfo)
                bitrateValue = bitRate
            }

            // The stored or explicit choice is used only if the song still grants that quality.
            // Otherwise the method falls through to automatic selection below.
            if (SongQualityManager.hasQualityPermission(songInfo, quality)) {
                val onlineMusicInfo = when (quality) {
                    0, 4 -> {
                        OnlineMusicInfo(songInfo.standardUrl, songInfo.songEKeyStandard, bitrateValue)
                    }
                    5, 22 -> {
                        OnlineMusicInfo(songInfo.hqUrl, songInfo.songEKeyHq, bitrateValue)
                    }
                    6 -> {
                        OnlineMusicInfo(songInfo.sqUrl, songInfo.songEKeySq, bitrateValue)
                    }
                    12 -> {
                        OnlineMusicInfo(songInfo.dolbyUrl, songInfo.songEKeyDolby, bitrateValue)
                    }
                    13 -> {
                        OnlineMusicInfo(songInfo.hiResUrl, songInfo.songEKeyHiRes, bitrateValue)
                    }
                    14 -> {
                        // For quality 14 the song's own excellent stream is not returned. The best
                        // base stream from getLowerQualityInfo plays instead, and without
                        // excellent quality the URL and key are null.
                        if (songInfo.hasQualityExcellent()) {
                            getLowerQualityInfo(songInfo, original)
                        } else {
                            OnlineMusicInfo(null, null, bitrateValue)
                        }
                    }
                    15 -> {
                        // Galaxy effect songs have no separate spatial file here, so they get a
                        // base stream instead of galaxyUrl.
                        if (songInfo.isGalaxyEffectType) {
                            getLowerQualityInfo(songInfo, original)
                        } else {
                            OnlineMusicInfo(songInfo.galaxyUrl, songInfo.songEKeyGalaxy, bitrateValue)
                        }
                    }
                    16 -> {
                        OnlineMusicInfo(songInfo.vocalAccompanyUrl, songInfo.songEKeyAccom, bitrateValue)
                    }
                    else -> {
                        // Quality types with no dedicated SongInfo field are looked up in the
                        // song's quality table. Their URL and key are null if the entry is
                        // missing.
                        val songQuality = songInfo.getSongQuality(quality)
                        OnlineMusicInfo(songQuality?.url, songQuality?.eKey, bitrateValue)
                    }
                }
                QLog.d(TAG, "用户已设置品质，直接返回对应url: $onlineMusicInfo")
                return onlineMusicInfo

            } else {
                // No return here. Control continues into the automatic path, and the stored fields
                // are kept.
                QLog.w(TAG, "用户已设置品质，但是权限有变更，使用最新的权限获取url. " +
                        "userSetQuality:$userSetQuality")
            }
        }


        // 陪唱类型
        val isVocalAccompanyOpened = Global.getVocalAccompanyApi().isVocalAccompanyEnabled()
        // When original is true, hasQuality is also asked to check the URL, per the parameter note
        // above.
        val hasLinkVocalAccompany = songInfo.hasQuality(16, original)
        if (isVocalAccompanyOpened && hasLinkVocalAccompany) {
            QLog.d(TAG, "getOnlineMusicInfo isVocalAccompanyOpened = $isVocalAccompanyOpened, " +
                    "hasLinkVocalAccompany = $hasLinkVocalAccompany")
            // 640 is the bitrate code that toQualityType maps back to quality 16.
            return OnlineMusicInfo(songInfo.vocalAccompanyUrl, songInfo.songEKeyAccom, 640)
        }

        // 元音
        if (Global.getVoyageFunctionApi().isEnabled()) {
            // Voyage is quality 25 with code 1536. It is used only when the feature is enabled and
            // the song has a non-empty URL for it.
            val voyageUrl = songInfo.getSongQuality(25)?.url
            if (!voyageUrl.isNullOrEmpty()) {
                val url = songInfo.getSongQuality(25)?.url
                QLog.d(TAG, "getOnlineMusicInfo voyage = $url")
                return OnlineMusicInfo(url, songInfo.getSongQuality(25)?.eKey, 1536)
            }
        }

        // 终极格式：VINYL/WANOS/FLAC_51
        val isWifi = ApnManager.isSpecialNetwork()
        val preferQuality = QQPlayerPreferencesNew.getPreferQuality()
        // Among ultimate formats, wanos wins and takes its bitrate from its own quality entry.
        // Otherwise vinyl (20, code 2500) is tried, then FLAC 5.1 (21, code 700). If none is
        // playable, selection continues normally.
        if (SongQualityManager.hasUltimateQuality(songInfo)) {
            if (songInfo.isWanos()) {
                val wanosQuality = songInfo.getSongQuality(17)
                QLog.d(TAG, "[getOnlineMusicInfo]:isWanos")
                return OnlineMusicInfo(wanosQuality?.url, wanosQuality?.eKey, wanosQuality!!.toBitRate())
            } else {
                if (SongQualityManager.isQualityPlayable(songInfo, 20)) {
                    val vinylQuality = songInfo.getSongQuality(20)
                    QLog.d(TAG, "[getOnlineMusicInfo]:VINYL:$vinylQuality")
                    bitrateValue = 2500
                    return OnlineMusicInfo(vinylQuality?.url, vinylQuality?.eKey, bitrateValue)
                } else if (SongQualityManager.isQualityPlayable(songInfo, 21)) {
                    val flacQuality = songInfo.getSongQuality(21)
                    QLog.d(TAG, "[getOnlineMusicInfo]:FLAC_51:$flacQuality")
                    bitrateValue = 700
                    return OnlineMusicInfo(flacQuality?.url, flacQuality?.eKey, bitrateValue)
                }
            }
        }

        // 当前支持的最高品质音源
        printSongQualityInfo(isWifi, songInfo, preferQuality, original)

        quality = preferQuality
        // A single permission check for the preferred quality is reused by the four direct matches
        // below.
        val hasPermission = songInfo.hasQuality(quality, original)

        // 如果设置了 杜比 选项，优先判断是否有杜比，优先使用
        if (quality == 12 && hasPermission) {
            bitrateValue = 4000
            return OnlineMusicInfo(songInfo.dolbyUrl, songInfo.songEKeyDolby, bitrateValue)
        }
        // 如果设置了 臻品全景声 选项，优先判断是否有臻品全景声，优先使用
        if (quality == 15 && hasPermission && !songInfo.isGalaxyEffectType) {
            bitrateValue = songInfo.galaxyBitRate
            return OnlineMusicInfo(songInfo.galaxyUrl, songInfo.songEKeyGalaxy, bitrateValue)
        }
        // 如果设置了 录音室 选项，优先判断是否有录音室，优先使用
        if (quality == 13 && hasPermission) {
            bitrateValue = 2400
            return OnlineMusicInfo(songInfo.hiResUrl, songInfo.songEKeyHiRes, bitrateValue)
        }
        // 如果设置了 320 选项，优先判断是否有320，优先使用
        if (quality == 5 && hasPermission) {
            bitrateValue = 192
            return OnlineMusicInfo(songInfo.hqUrl, songInfo.songEKeyHq, bitrateValue)
        }

        // Any other preferred quality is served from the quality table, with its bitrate taken
        // from that entry.
        val preferSongQuality = songInfo.getSongQuality(quality)
        if (preferSongQuality != null && hasPermission) {
            return OnlineMusicInfo(preferSongQuality.url, preferSongQuality.eKey, preferSongQuality.toBitRate())
        }


        // 高级品质不可用时，依次降级到 hires/sq/hq，再到标准品质，最后取48的试听url
        if (quality == 6 || quality == 18 || quality == 19
            || quality == 12 || quality == 13 || quality == 14 || quality == 15
            || quality == 22 || quality == 23 || quality == 24) {
            // For spatial-type preferences the order is Dolby, then the non-effect spatial stream,
            // then galaxy effect, then excellent. The last two return a base stream from
            // getLowerQualityInfo.
            if (quality == 12 || quality == 15 ||
                quality == 23 || quality == 24
            ) {
                // 先看有没有Dolby，有的话，用来提升临时音质
                if (canPlayDolby(songInfo)) {
                    bitrateValue = 4000
                    return OnlineMusicInfo(songInfo.dolbyUrl, songInfo.songEKeyDolby, bitrateValue)
                } else if (!songInfo.isGalaxyEffectType
                    && songInfo.hasQuality(15, original)) {
                    bitrateValue = songInfo.galaxyBitRate
                    return OnlineMusicInfo(songInfo.galaxyUrl, songInfo.songEKeyGalaxy, bitrateValue)
                } else if (canPlayGalaxy(songInfo)) {
                    return getLowerQualityInfo(songInfo, original)
                } else if (canPlayExcellent(songInfo)) {
                    return getLowerQualityInfo(songInfo, original)
                }
            }

            // For 14, 18 and 19 the excellent path is tried first. It does not pass original, so
            // it is not asked to check URLs.
            if (quality == 14
                || quality == 18
                || quality == 19
            ) {
                if (canPlayExcellent(songInfo)) {
                    return getLowerQualityInfo(songInfo)
                }
            }
            // 先看有没有hires，有的话，用来提升临时音质
            if (songInfo.hasQuality(13, original)
                && quality != 6
                && quality != 22) {
                bitrateValue = 2400
                return OnlineMusicInfo(songInfo.hiResUrl, songInfo.songEKeyHiRes, bitrateValue)
            } else if (songInfo.hasQuality(6, original)
                && quality != 22) {
                bitrateValue = 700
                return OnlineMusicInfo(songInfo.sqUrl, songInfo.songEKeySq, bitrateValue)
            } else if (songInfo.hasQuality(5, original)) {
                bitrateValue = 192
                return OnlineMusicInfo(songInfo.hqUrl, songInfo.songEKeyHq, bitrateValue)
            }
        }

        // Standard quality uses code 96, not 128, although toQualityType maps both to 4.
        if (songInfo.hasQuality(4, original)) {
            bitrateValue = 96
            return OnlineMusicInfo(songInfo.standardUrl, songInfo.songEKeyStandard, bitrateValue)
        }

        // Last resort is the trial clip, code 48, with no key.
        return OnlineMusicInfo(songInfo.try30Url, null, 48)
    }


    /**
     * 获取歌曲大小
     */
    @JvmStatic
    fun getSongSize(song: SongInfo, bitrateType: Int): Long {
        // The size comes from the quality table first and from the legacy per-quality size fields
        // second. It is 0 for unmapped types, including -1 from an unknown bitrate.
        val qualityType = toQualityType(bitrateType, song)
        val songQuality = song.getSongQuality(qualityType)
        if (songQuality != null) {
            return songQuality.size.toLong()
        }
        when (qualityType) {
            4 -> return song.sizeStandard
            0 -> return song.sizeLQ
            5 -> return song.sizeHQ
            6 -> return song.sizeSQ
            13 -> return song.sizeHiRes
            12 -> return song.sizeDolby
            15 -> return song.sizeGalaxy
            16 -> return song.sizeVocalAccompany
        }
        return 0
    }

    /**
     * bitrate类型转换成下载的品质
     */
    @JvmStatic
    fun toQualityType(bitrate: Int, info: SongInfo? = null): Int {
        // The mapping is many-to-one. For example, 48, 96 and 128 all give 4; 4500, 5000 and 5100
        // give 15; 700 and 800 can both give 6. Converting back through getQualityBitRate
        // therefore need not return the input.
        when (bitrate) {
            128 -> return 4
            192 -> return 5
            700 -> return if (SQSRManager.isOpenSQSR(info)) 22 else 6
            2400 -> return 13
            4000 -> return 12
            640 -> return 16
            4500, 5000, 5100 -> return 15
            4200 -> return 23
            4100 -> return 24
            48, 96 -> return 4
            24 -> return 0
            4800 -> return 17
            2500 -> return 20
            800 -> return 6
            5500 -> return 18
            1536 -> return 25
        }
        // Unknown codes are logged and return -1, which callers then pass on as a quality type.
        QLog.i(TAG, "getSongQuality: 不支持的BitRate=$bitrate")
        return -1
    }

    /**
     * 打印歌曲品质信息
     */
    private fun printSongQualityInfo(wifi: Boolean, songInfo: SongInfo, quality: Int, isNeedCheckUrl: Boolean) {
        QLog.d(
            TAG, "[printSongQualityInfo] " +
                    "checkUrl = $isNeedCheckUrl" +
                    ",wifi state = " + wifi +
                    ",songName:" + songInfo.songName +
                    ",preferQuality = " + quality +
                    " hasTry = " + songInfo.canPlayTry() +
                    " hasStandard = " + songInfo.hasQuality(4, isNeedCheckUrl) +
                    " hasHQ = " + songInfo.hasQuality(5, isNeedCheckUrl) +
                    " hasSQ = " + songInfo.hasQuality(6, isNeedCheckUrl) +
                    " hasHiRes = " + songInfo.hasQuality(13, isNeedCheckUrl) +
                    " hasDolby = " + songInfo.hasQuality(12, isNeedCheckUrl) +
                    "  hasExcellent = " + songInfo.hasQuality(14, isNeedCheckUrl) +
                    " hasGalaxy = " + songInfo.hasQuality(15, isNeedCheckUrl) +
                    " hasMasterType = " + songInfo.hasQuality(18, isNeedCheckUrl) +
                    " hasMasterSr = " + songInfo.hasQuality(19, isNeedCheckUrl) +
                    " hasVinyl = " + songInfo.hasQuality(20, isNeedCheckUrl) +
                    " hasSQ_SR = " + songInfo.hasQuality(22, isNeedCheckUrl) +
                    " has Voyage = " + songInfo.hasQuality(25, isNeedCheckUrl)
        )
    }

    /**
     * 获取音质对应的码率， 如果有指定的码率，就直接使用
     */
    @JvmStatic
    fun getQualityBitRate(quality: Int, songInfo: SongInfo): Int {
        // A bitrate from the song's quality entry wins whenever it is positive. The fixed table
        // below applies only when that entry is missing or yields 0.
        val songQuality = songInfo.getSongQuality(quality)
        val bitRate = songQuality?.toBitRate() ?: 0
        if (bitRate > 0){
            return bitRate
        }
        when (quality) {
            6, 22 -> return 700
            5 -> return 192
            4 -> return 96
            0 -> return 24
            12 -> return 4000
            13 -> return 2400
            // A galaxy effect song reports its base-stream code. For example, a song with SQ gives
            // 700 instead of galaxyBitRate.
            15 -> return if (songInfo.isGalaxyEffectType) getLowerQualityInfo(songInfo).rateValue else songInfo.galaxyBitRate
            16 -> return 640
            25 -> return 1536
            20 -> return 2500
            // Master SR reports the best of hi-res, SQ and HQ. With none of them, it reports
            // userSetBitRate, which may be -1.
            19 -> return getHighestAvailableInfo(songInfo).rateValue
            14 -> return getLowerQualityInfo(songInfo).rateValue
        }
        // Unlisted qualities fall back to code 96.
        return 96
    }

    /**
     * 杜比全景声开启条件：
     * 1. 歌曲有杜比权限
     * 2. 不是增强效果类型
     * 3. 支持杜比解码
     */
    fun canPlayDolby(songInfo: SongInfo): Boolean {
        return songInfo.canPlayQuality(12) &&
                !songInfo.isGalaxyEffectType && Global.getPlayerModuleApi().supportDolbyDecoder()
    }

    fun canPlayExcellent(songInfo: SongInfo): Boolean{
        // Requires the song's excellent quality, global availability of 14, and either a paid song
        // or the user's right to 14.
        return songInfo.hasQualityExcellent() && QualityManage.isQualityAvailable(14) &&
                (songInfo.isSongHasPaid || SongQualityManager.hasQualityRight(14))
    }

    /**
     * 增强开启条件：
     * 1. 歌曲是增强效果类型且有增强品质
     * 2. 增强品质可用
     * 3. 用户有增强权益
     */
    fun canPlayGalaxy(songInfo: SongInfo): Boolean {
        return songInfo.isGalaxyEffectType && songInfo.hasQualityGalaxy() &&
                QualityManage.isQualityAvailable(15) &&
                (songInfo.isSongHasPaid || SongQualityManager.hasQualityRight(15))
    }


    /**
     * Goes through SQ (700), HQ (192), standard (96), then the trial clip (48). If even the trial
     * is unavailable, it still returns the standard URL and key at 96 without a permission check.
     */
    fun getLowerQualityInfo(songInfo: SongInfo, checkUrl: Boolean = false): OnlineMusicInfo {
        return when {
            songInfo.hasQuality(6, checkUrl) -> {
                OnlineMusicInfo(songInfo.sqUrl, songInfo.songEKeySq, 700)
            }

            songInfo.hasQuality(5, checkUrl) -> {
                OnlineMusicInfo(songInfo.hqUrl, songInfo.songEKeyHq, 192)
            }

            songInfo.hasQuality(4, checkUrl) -> {
                OnlineMusicInfo(songInfo.standardUrl, songInfo.songEKeyStandard, 96)
            }
            songInfo.canPlayTry() -> {
                OnlineMusicInfo(songInfo.try30Url, null, 48)
            }
            else -> {
                OnlineMusicInfo(songInfo.standardUrl, songInfo.songEKeyStandard, 96)
            }
        }
    }

    fun getLqBitRate(songInfo: SongInfo): Int {
        // Code 96 when the song's LQ uses the standard stream, otherwise 24, the same code
        // getQualityBitRate gives quality 0.
        return if(songInfo.isLQUseStandardTemp) {
            96
        }else{
            24
        }
    }

    /**
     * Tries hi-res (2400), then SQ (700), then HQ (192). There is no standard or trial step, so
     * the result can have a null URL.
     */
    fun getHighestAvailableInfo(songInfo: SongInfo, checkUrl: Boolean = false): OnlineMusicInfo {
        return when {
            songInfo.hasQuality(13, checkUrl) -> {
                OnlineMusicInfo(songInfo.hiResUrl, songInfo.songEKeyHiRes, 2400)
            }

            songInfo.hasQuality(6, checkUrl) -> {
                OnlineMusicInfo(songInfo.sqUrl, songInfo.songEKeySq, 700)
            }

            songInfo.hasQuality(5, checkUrl) -> {
                OnlineMusicInfo(songInfo.hqUrl, songInfo.songEKeyHq, 192)
            }

            else -> {
                OnlineMusicInfo(null, null, userSetBitRate)
            }
        }
    }

    /**
     * 是否有可以直接播放的权益
     */
    fun hasAnyPlayableQuality(songInfo: SongInfo): Boolean{
        // Only SQ, HQ, standard and the trial clip count. Higher qualities alone make this false.
        return songInfo.canPlayQuality(6) ||
                songInfo.canPlayQuality(5) ||
                songInfo.canPlayQuality(4) ||
                songInfo.canPlayTry()
    }

    // 刷新当前音质
    fun adjustCurrentQuality(playSong: SongInfo){
        // 如果用户设置了音质，不进行调整
        if (lastSongId == playSong.songId && userSetQuality > 0 && playSong.canPlayQuality(userSetQuality)){
            MLog.info("AudioConfig", "checkAdjustCurQuality hasSetSongQuality:$userSetQuality")
            return
        }

        val quality = QQPlayerPreferencesNew.getPreferQuality()
        val hasBasicQuality = playSong.hasQuality(quality, false)
        var needOpenGalaxy = false
        var needOpenExcellent = false
        var needOpenMasterSR = false
        // The preference-driven fallbacks run only if the song has no ultimate format, its
        // canDownloadGrade is not 0, and it lacks the preferred quality. recordQualityChoice sets
        // that grade to 1.
        if (!SongQualityManager.hasUltimateQuality(playSong) && playSong.canDownloadGrade != 0 && !hasBasicQuality) {
            // 杜比优先级最高，如果设置是杜比且没杜比
            if ((quality == 12 && !hasBasicQuality || (quality == 23 && !hasBasicQuality ||
                        quality == 24 && !hasBasicQuality)
                && !playSong.canPlayQuality(12))){
                // When the real spatial stream is playable, neither effect is opened. Otherwise
                // galaxy is preferred over excellent.
                if (isNonGalaxyQualityAvailable(playSong)){}
                else if (canPlayGalaxy(playSong)){
                    needOpenGalaxy = true
                    GalaxyAlgorithmQualityManager.openGalaxyQuality(false, !playSong.isSongHasPaid)
                }else if (canPlayExcellent(playSong)){
                    needOpenExcellent = true
                    ExcellentQualityManager.preOpen(!playSong.isSongHasPaid)
                }
            }else if (quality == 15 && !isNonGalaxyQualityAvailable(playSong)){
                if (canPlayDolby(playSong)){}
                else if (canPlayGalaxy(playSong)){
                    needOpenGalaxy = true
                    GalaxyAlgorithmQualityManager.openGalaxyQuality(false, !playSong.isSongHasPaid)
                }else if (canPlayExcellent(playSong)){
                    needOpenExcellent = true
                    ExcellentQualityManager.preOpen(!playSong.isSongHasPaid)
                }
            } else if ((quality == 19 && !playSong.canPlayQuality(19) ||
                        quality == 18 && !playSong.canPlayQuality(18))){
                if (canPlayGalaxy(playSong)){
                    needOpenGalaxy = true
                    GalaxyAlgorithmQualityManager.openGalaxyQuality(false, !playSong.isSongHasPaid)
                }else if (canPlayExcellent(playSong)){
                    needOpenExcellent = true
                    ExcellentQualityManager.preOpen(!playSong.isSongHasPaid)
                }
            }
        }

        // Songs with an ultimate format skip this whole block, so they only keep flags set above,
        // which that block also excludes.
        if (!SongQualityManager.hasUltimateQuality(playSong)) {
            // A local download above code 800 in playlist type 1 gets no flags from this block.
            if (1 == MusicPlayerHelper.getInstance().getPlayListType() &&
                (!playSong.filePath.isNullOrEmpty() && playSong.downloadBitRate > 800)) {
                MLog.debug(TAG, "[checkAdjustCurQuality], local song and bitrate > 800")
            } else if (lastSongId == playSong.songId && userSetQuality != quality && playSong.isSongHasPaid) {
                MLog.info(TAG, "userSetQuality:$userSetQuality, preferQuality:$quality")
                if (userSetQuality == 14 && playSong.hasQualityExcellent()){
                    needOpenExcellent = true
                }
                if (userSetQuality == 15 && playSong.isGalaxyEffectType){
                    needOpenGalaxy = true
                }
                if (userSetQuality == 19 &&
                    (playSong.supportMasterSR())){
                    needOpenMasterSR = true
                }
            }else {
                if (quality == 14 && playSong.hasQualityExcellent()){
                    needOpenExcellent = true
                }
                if (quality == 15 && playSong.isGalaxyEffectType){
                    needOpenGalaxy = true
                }
                if (quality == 19 &&
                    (playSong.supportMasterSR())){
                    needOpenMasterSR = true
                }
            }
        }

        // Preference 19 enables master SR whenever the song supports it, even for ultimate-format
        // songs skipped above.
        if (quality == 19 &&
            (playSong.supportMasterSR())){
            needOpenMasterSR = true
        }

        MLog.info(TAG, "checkAdjustCurQuality $quality,name:${playSong.songName}" +
                " needOpenGalaxy:$needOpenGalaxy  needOpenExcellent:$needOpenExcellent,needOpenMasterSR:$needOpenMasterSR")

        // Each effect is opened or closed on every run, so no effect state carries over from the
        // previous song. Galaxy is opened again here even if the fallback branch already opened
        // it.
        if (!needOpenGalaxy){
            GalaxyAlgorithmQualityManager.closeGalaxyEffect()
        }else{
            GalaxyAlgorithmQualityManager.openGalaxyQuality(false, !playSong.isSongHasPaid)
        }
        if (!needOpenExcellent){
            ExcellentQualityManager.close()
        }else{
            ExcellentQualityManager.open(false, !playSong.isSongHasPaid)
        }

        if(needOpenMasterSR){
            MasterSRManager.updateMasterSREnabled(true)
        }else{
            MasterSRManager.updateMasterSREnabled(false)
        }
    }

    /**
     * Stores the manual choice that getOnlineMusicInfo and adjustCurrentQuality honour while the
     * same song is current. The grade of 1 lets the song pass the canDownloadGrade check in
     * adjustCurrentQuality.
     */
    fun recordQualityChoice(songInfo: SongInfo,  bitRate: Int, quality: Int){
        this.lastSongId = songInfo.songId
        this.userSetBitRate = bitRate
        this.userSetQuality = quality
        songInfo.canDownloadGrade = 1
    }

    /**
     * Clears the manual choice so the next resolution uses preferences only.
     */
    fun reset(){
        lastSongId = -1L
        userSetBitRate = -1
        userSetQuality = -1
    }

}
