package com.tencent.qqmusic.qplayer.core

import android.os.SystemClock
import androidx.annotation.Keep
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.insight.ConsolePrinter
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.config.SongQualityManager
import com.tencent.qqmusic.openapisdk.business_common.player.BlockManage
import com.tencent.qqmusic.openapisdk.business_common.player.PlayerApiInner
import com.tencent.qqmusic.openapisdk.business_common.utils.IPCSdkManager
import com.tencent.qqmusic.openapisdk.business_common.utils.canPlayQuality
import com.tencent.qqmusic.openapisdk.business_common.utils.hasMasterSRQuality
import com.tencent.qqmusic.openapisdk.core.player.IProgressChangeListener
import com.tencent.qqmusic.openapisdk.core.player.ISDKSpecialNeedInterface
import com.tencent.qqmusic.openapisdk.core.player.PlayerApi
import com.tencent.qqmusic.openapisdk.core.player.PlayerVisualizerApi
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.core.cache.SongCacheFileManager
import com.tencent.qqmusic.qplayer.core.command.PlayerCommandDispatcher
import com.tencent.qqmusic.qplayer.core.player.AudioConfig
import com.tencent.qqmusic.qplayer.core.player.MusicEventHandleInterface
import com.tencent.qqmusic.qplayer.core.player.MusicPlayerHelper
import com.tencent.qqmusic.qplayer.core.player.quality.QualityManage
import com.tencent.qqmusic.qplayer.core.supersound.ExcellentQualityManager
import com.tencent.qqmusic.qplayer.core.supersound.MasterSRManager
import com.tencent.qqmusic.qplayer.core.supersound.SQSRManager
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusic.sdkmethodmonitor.util.MethodIDGenerator
import com.tencent.qqmusiccommon.util.ApnManager
import com.tencent.qqmusicplayerprocess.service.QQMusicServiceHelper
import kotlin.Pair

/**
 * Keeps the class and its name through code shrinking.
 */
@Keep
class PlayerManagerImpl : PlayerApi, PlayerApiInner, PlayerVisualizerApi, MusicEventHandleInterface, IProgressChangeListener {

    companion object {
        /**
         * Process-wide, and null when none is set. Read only for quality 0 and 4 on trial-only
         * songs.
         */
        private var mainSpecialNeedInterface: ISDKSpecialNeedInterface? = null
    }

    override fun setCurrentPlaySongQuality(quality: Int): Int {
        // uptimeMillis is monotonic, so logged durations aren't skewed by wall-clock changes.
        // methodId ties this call's exit record to the call.
        val startTime = SystemClock.uptimeMillis()
        val methodId = MethodIDGenerator.generateId()
        // Checked before anything else, even the debug log, so IPC mode always returns 230 without
        // touching the service. Every exit passes its return code to logMethodExit. Keep the two
        // equal when adding a return.
        if (IPCSdkManager.isIpcMode()) {
            MethodCallLogger.logMethodExit(
                230, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl", "setCurrentPlaySongQuality",
                arrayOf<Any>(quality), SystemClock.uptimeMillis() - startTime, startTime, methodId, null,
                arrayOf("com.tencent.qqmusic.openapisdk.model.insight.IPlaySetAnalyzeLogic")
            )
            return 230
        }
        QLog.d("PlayerManagerImpl", "setCurrentPlaySongQuality:$quality")
        if (!QQMusicServiceHelper.isServiceOpened()) {
            QLog.i("PlayerManagerImpl", "setCurrentPlaySongQuality: PLAY_ERR_SERVICE_NOT_OPENED")
            MethodCallLogger.logMethodExit(
                35, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl", "setCurrentPlaySongQuality",
                arrayOf<Any>(quality), SystemClock.uptimeMillis() - startTime, startTime, methodId, null,
                arrayOf("com.tencent.qqmusic.openapisdk.model.insight.IPlaySetAnalyzeLogic")
            )
            return 35
        }
        // 25 and 16 are rejected by value before the mode checks, so they give 411 even while
        // voyage or vocal accompany is active.
        if (quality == 25) {
            QLog.i("PlayerManagerImpl", "setCurrentPlaySongQuality 臻品乐航 voyage can not set")
            MethodCallLogger.logMethodExit(
                411, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl", "setCurrentPlaySongQuality",
                arrayOf<Any>(quality), SystemClock.uptimeMillis() - startTime, startTime, methodId, null,
                arrayOf("com.tencent.qqmusic.openapisdk.model.insight.IPlaySetAnalyzeLogic")
            )
            return 411
        }
        if (quality == 16) {
            QLog.i("PlayerManagerImpl", "setCurrentPlaySongQuality vocal accompany quality can not set")
            MethodCallLogger.logMethodExit(
                411, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl", "setCurrentPlaySongQuality",
                arrayOf<Any>(quality), SystemClock.uptimeMillis() - startTime, startTime, methodId, null,
                arrayOf("com.tencent.qqmusic.openapisdk.model.insight.IPlaySetAnalyzeLogic")
            )
            return 411
        }
        // Vocal accompany (220) is checked before voyage (237). If both are active, 220 wins.
        if (Global.vocalAccompanyApi.isInVocalAccompany()) {
            QLog.i("PlayerManagerImpl", "setCurrentPlaySongQuality current song is in vocal accompany")
            MethodCallLogger.logMethodExit(
                220, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl", "setCurrentPlaySongQuality",
                arrayOf<Any>(quality), SystemClock.uptimeMillis() - startTime, startTime, methodId, null,
                arrayOf("com.tencent.qqmusic.openapisdk.model.insight.IPlaySetAnalyzeLogic")
            )
            return 220
        }

        if (Global.voyageFunctionApi.isInVoyage()) {
            QLog.i("PlayerManagerImpl", "setCurrentPlaySongQuality current song is in voyage")
            MethodCallLogger.logMethodExit(
                237, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl", "setCurrentPlaySongQuality",
                arrayOf<Any>(quality), SystemClock.uptimeMillis() - startTime, startTime, methodId, null,
                arrayOf("com.tencent.qqmusic.openapisdk.model.insight.IPlaySetAnalyzeLogic")
            )
            return 237
        }

        // Device support is checked before the current song is looked at, so an unsupported
        // quality returns 207 even when there is no song.
        if (!QualityManage.isQualityAvailable(quality)) {
            QLog.i("PlayerManagerImpl", "setCurrentPlaySongQuality: PLAY_ERR_DEVICE_NO_SUPPORT:$quality")
            // Only 12 forces a refresh of the Dolby support check before returning.
            if (quality == 12) {
                refreshDolbySupportCheck(forceRefresh = true)
            }
            ConsolePrinter.printError(
                "PlayerManagerImpl",
                "[setCurrentPlaySongQuality] 设置歌曲音质${quality}返回错误码207，原因是该设备不支持此音质。参考:" +
                        QualityManage.getUnsupportedReason(quality)
            )
            MethodCallLogger.logMethodExit(
                207, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl", "setCurrentPlaySongQuality",
                arrayOf<Any>(quality), SystemClock.uptimeMillis() - startTime, startTime, methodId, null,
                arrayOf("com.tencent.qqmusic.openapisdk.model.insight.IPlaySetAnalyzeLogic")
            )
            return 207
        }
        // A null curSong or a null toSongInfo result both fall through to the 6 at the end.
        val songInfo = QQMusicServiceHelper.service.curSong
        if (songInfo != null) {
            val tempSongInfo = MusicPlayerHelper.getInstance().toSongInfo(songInfo)
            if (tempSongInfo != null) {
                // 离线播放列表在无网络且无对应音质缓存时不能切换
                if (MusicPlayerHelper.getInstance().isSpecialPlayListType() && !ApnManager.isConnected()
                    && !SongCacheFileManager.hasQualityCache(tempSongInfo, quality)
                ) {
                    QLog.d(
                        "PlayerManagerImpl",
                        "setCurrentPlaySongQuality, offline play list, no network and cache, return PLAY_ERR_NONETWORK"
                    )
                    MethodCallLogger.logMethodExit(
                        5, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl", "setCurrentPlaySongQuality",
                        arrayOf<Any>(quality), SystemClock.uptimeMillis() - startTime, startTime, methodId, null,
                        arrayOf("com.tencent.qqmusic.openapisdk.model.insight.IPlaySetAnalyzeLogic")
                    )
                    return 5
                }

                var retCode = 0
                val vipInfo = Global.loginModuleApi.getVipInfo()
                val isCheckEq = quality == 14 || quality == 19 || quality == 22

                // In this mode the VIP check is skipped and retCode stays 0, so every later
                // "retCode != 0" gate passes.
                if (Global.isMonitorEnabled) {
                    QLog.d("PlayerManagerImpl", "setCurrentPlaySongQuality, is underlying showCarMode, skip check vip")
                    retCode = 0
                } else {
                    // retCode is returned only by the 14 and 15 gates and by the fallback after
                    // the access flags; other paths ignore it.
                    retCode = SongQualityManager.checkQualityVip(quality, vipInfo)
                }

                // For 14, 19 and 22 the order is device support (207), then the song's ext quality
                // (205), then login (210), then the VIP gate, which applies to 14 only.
                if (isCheckEq) {
                    if (quality == 19 && MasterSRManager.isDeviceNotSupported) {
                        //当前设备不支持母带SR功能
                        MLog.d("PlayerManagerImpl", "setCurrentPlaySongQuality(), device is x86 and not support MASTER_SR.")
                        MethodCallLogger.logMethodExit(
                            207, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl", "setCurrentPlaySongQuality",
                            arrayOf<Any>(quality), SystemClock.uptimeMillis() - startTime, startTime, methodId, null,
                            arrayOf("com.tencent.qqmusic.openapisdk.model.insight.IPlaySetAnalyzeLogic")
                        )
                        return 207
                    }
                    if (quality == 22 && SQSRManager.isDeviceNotSupported) {
                        //当前设备不支持SQ SR功能
                        MLog.d("PlayerManagerImpl", "setCurrentPlaySongQuality(), device is x86 and not support SQ_SR.")
                        MethodCallLogger.logMethodExit(
                            207, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl", "setCurrentPlaySongQuality",
                            arrayOf<Any>(quality), SystemClock.uptimeMillis() - startTime, startTime, methodId, null,
                            arrayOf("com.tencent.qqmusic.openapisdk.model.insight.IPlaySetAnalyzeLogic")
                        )
                        return 207
                    }
                    if (quality == 14 && ExcellentQualityManager.isDeviceNotSupported) {
                        //当前设备不支持全景声功能
                        MLog.d("PlayerManagerImpl", "setCurrentPlaySongQuality(), device is x86 and not support excellent.")
                        MethodCallLogger.logMethodExit(
                            207, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl", "setCurrentPlaySongQuality",
                            arrayOf<Any>(quality), SystemClock.uptimeMillis() - startTime, startTime, methodId, null,
                            arrayOf("com.tencent.qqmusic.openapisdk.model.insight.IPlaySetAnalyzeLogic")
                        )
                        return 207
                    }

                    if (!SongQualityManager.hasExtQuality(tempSongInfo, quality)) {
                        QLog.i("PlayerManagerImpl", "setCurrentPlaySongQuality: PLAY_ERR_NO_QUALITY ext")
                        MethodCallLogger.logMethodExit(
                            205, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl", "setCurrentPlaySongQuality",
                            arrayOf<Any>(quality), SystemClock.uptimeMillis() - startTime, startTime, methodId, null,
                            arrayOf("com.tencent.qqmusic.openapisdk.model.insight.IPlaySetAnalyzeLogic")
                        )
                        return 205
                    }


                    if (needLoginWhenSetQuality(quality)) {
                        QLog.i("PlayerManagerImpl", "setCurrentPlaySongQuality: PLAY_ERR_NEED_LOGIN")
                        MethodCallLogger.logMethodExit(
                            210, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl", "setCurrentPlaySongQuality",
                            arrayOf<Any>(quality), SystemClock.uptimeMillis() - startTime, startTime, methodId, null,
                            arrayOf("com.tencent.qqmusic.openapisdk.model.insight.IPlaySetAnalyzeLogic")
                        )
                        return 210
                    }

                    // A null vipInfo counts as not trying.
                    val isTry = vipInfo?.isEQTrying ?: false
                    // Blocked only when all hold: not on trial, quality 14, song unpaid, and
                    // checkQualityVip reported an error. The block id is marked before returning.
                    if (!isTry && quality == 14
                        && !tempSongInfo.isSongHasPaid && retCode != 0
                    ) {
                        QLog.e("PlayerManagerImpl", "setCurrentPlaySongQuality, PLAY_ERR_NEED_SUPER_VIP, vipInfo: $retCode")
                        checkNeedMarkBlockId(retCode, quality)
                        MethodCallLogger.logMethodExit(
                            retCode, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl", "setCurrentPlaySongQuality",
                            arrayOf<Any>(quality), SystemClock.uptimeMillis() - startTime, startTime, methodId, null,
                            arrayOf("com.tencent.qqmusic.openapisdk.model.insight.IPlaySetAnalyzeLogic")
                        )
                        return retCode
                    }
                }

                // The galaxy gates apply only when the song is of effect type. Plain 15 goes
                // straight to the general checks.
                if (quality == 15) {
                    if (tempSongInfo.isGalaxyEffectType) {
                        if (needLoginWhenSetQuality(quality)) {
                            QLog.i("PlayerManagerImpl", "setCurrentPlaySongQuality: PLAY_ERR_NEED_LOGIN")
                            MethodCallLogger.logMethodExit(
                                210, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl", "setCurrentPlaySongQuality",
                                arrayOf<Any>(quality), SystemClock.uptimeMillis() - startTime, startTime, methodId, null,
                                arrayOf("com.tencent.qqmusic.openapisdk.model.insight.IPlaySetAnalyzeLogic")
                            )
                            return 210
                        }

                        // A null vipInfo counts as not trying, so an unpaid song with a non-zero
                        // retCode is rejected.
                        val galaxyEffectVipInfo = vipInfo?.isGalaxyQualityTrying ?: false
                        if (!galaxyEffectVipInfo && !tempSongInfo.isSongHasPaid && retCode != 0) {
                            QLog.w("PlayerManagerImpl", "setCurrentPlaySongQuality GALAXY, err: $retCode")
                            checkNeedMarkBlockId(retCode, quality)
                            MethodCallLogger.logMethodExit(
                                retCode, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl", "setCurrentPlaySongQuality",
                                arrayOf<Any>(quality), SystemClock.uptimeMillis() - startTime, startTime, methodId, null,
                                arrayOf("com.tencent.qqmusic.openapisdk.model.insight.IPlaySetAnalyzeLogic")
                            )
                            return retCode
                        }
                    }
                }

                // Only logs. Trial-only songs continue through the same checks.
                if (tempSongInfo.canPlayTry() && !tempSongInfo.canPlayWhole()) {
                    QLog.d("PlayerManagerImpl", "试听歌曲切换音质")
                }

                // Runs after the VIP gates, so a 14 or 15 rejection on a single-quality song
                // returns its VIP code rather than 411.
                if (SongQualityManager.hasOnlyOneQuality(tempSongInfo)) {
                    //只有一个音质不能设置
                    QLog.d("PlayerManagerImpl", "setCurrentPlaySongQuality hasOnly one quality, set is not support")
                    MethodCallLogger.logMethodExit(
                        411, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl", "setCurrentPlaySongQuality",
                        arrayOf<Any>(quality), SystemClock.uptimeMillis() - startTime, startTime, methodId, null,
                        arrayOf("com.tencent.qqmusic.openapisdk.model.insight.IPlaySetAnalyzeLogic")
                    )
                    return 411
                }
                val isPlayable = tempSongInfo.canPlayQuality(quality)
                // first: 当前是否可播放该音质, second: 歌曲是否有该音质
                val hasQuality = when (quality) {
                    0, 4 -> {
                        if (tempSongInfo.canOnlyPlayTry()) {
                            // Copied to a local because a mutable companion property can't be
                            // smart-cast after a null check. When an interface is set whose config
                            // has isCallStateListener false, a trial-only song counts as playable
                            // and present for 0 and 4, bypassing canPlayQuality.
                            val specialNeedInterface = mainSpecialNeedInterface
                            val functionConfig = specialNeedInterface?.functionConfigParam
                            if (specialNeedInterface != null && functionConfig != null && !functionConfig.isCallStateListener) {
                                Pair(true, true)
                            } else {
                                Pair(isPlayable, tempSongInfo.hasQualityStandard())
                            }
                        } else {
                            Pair(isPlayable, tempSongInfo.hasQualityStandard())
                        }
                    }

                    // Quality 19 takes playability from MasterSRManager instead of canPlayQuality.
                    19 -> Pair(MasterSRManager.isMasterSRSong(tempSongInfo), tempSongInfo.hasMasterSRQuality())

                    5 -> Pair(isPlayable, tempSongInfo.hasQualityHQ())

                    6 -> Pair(isPlayable, tempSongInfo.hasQualitySQ())

                    12 -> Pair(isPlayable, tempSongInfo.hasQualityDolby())

                    13 -> Pair(isPlayable, tempSongInfo.hasQualityHiRes())

                    14 -> {
                        // Playable only when the song has any playable quality and also has the
                        // excellent quality.
                        val isEQ = AudioConfig.hasAnyPlayableQuality(tempSongInfo) && tempSongInfo.hasQualityExcellent()
                        Pair(isEQ, tempSongInfo.hasQualityExcellent())
                    }

                    15 -> {
                        if (tempSongInfo.isGalaxyEffectType) {
                            Pair(tempSongInfo.canPlayQuality(15) && tempSongInfo.hasQualityGalaxy(), tempSongInfo.hasQualityGalaxy())
                        } else {
                            Pair(isPlayable, tempSongInfo.hasQualityGalaxy())
                        }
                    }

                    else -> {
                        // For any other quality a null list gives (false, false), and an empty
                        // list counts as absent. Both end in 205 below.
                        val songQuality = tempSongInfo.getSongQuality(quality)
                        if (songQuality != null) {
                            Pair(isPlayable, songQuality.size > 0)
                        } else {
                            Pair(false, false)
                        }
                    }
                }

                // Not playable but present reports the access reason. Not present at all gives
                // 205.
                if (!hasQuality.first) {
                    if (hasQuality.second) {
                        val vipConfig = getAccessByQuality(tempSongInfo, quality)
                        if (vipConfig != null) {
                            // The first matching flag wins, so a song with both vip and payAlbum
                            // set returns 200, not 217. hugeVip and vipLongAudio share 208.
                            val errCode = when {
                                vipConfig.vip -> 200
                                vipConfig.iotVip -> 233
                                vipConfig.unionVip -> 238
                                vipConfig.hugeVip -> 208
                                vipConfig.payAlbum -> 217
                                vipConfig.payTrack -> 216
                                vipConfig.vipLongAudio -> 208
                                else -> null
                            }
                            if (errCode != null) {
                                QLog.e(
                                    "PlayerManagerImpl",
                                    "setCurrentPlaySongQuality return: $errCode " +
                                            "access:vip:${vipConfig.vip}, iotVip=${vipConfig.iotVip}, " +
                                            "unionVip=${vipConfig.unionVip}, hugeVip:${vipConfig.hugeVip}," +
                                            "payAlbum:${vipConfig.payAlbum},payTrack:${vipConfig.payTrack}," +
                                            "vipLongAudio:${vipConfig.vipLongAudio}"
                                )
                                checkNeedMarkBlockId(errCode, quality)
                                MethodCallLogger.logMethodExit(
                                    errCode, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl", "setCurrentPlaySongQuality",
                                    arrayOf<Any>(quality), SystemClock.uptimeMillis() - startTime, startTime, methodId, null,
                                    arrayOf("com.tencent.qqmusic.openapisdk.model.insight.IPlaySetAnalyzeLogic")
                                )
                                return errCode
                            }
                            // The flags matched none of the cases, so the result comes from
                            // retCode below.
                            QLog.e("PlayerManagerImpl", "unknown access:${tempSongInfo.action?.playAccess}")
                        }
                        // A null vipConfig, or one with no flag set, lands here. In monitor mode
                        // retCode is 0, so this branch then always gives 205.
                        if (retCode != 0) {
                            QLog.i("PlayerManagerImpl", "setCurrentPlaySongQuality: PLAY_ERR_NO_QUALITY hasQuality, return:$retCode")
                            MethodCallLogger.logMethodExit(
                                retCode, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl", "setCurrentPlaySongQuality",
                                arrayOf<Any>(quality), SystemClock.uptimeMillis() - startTime, startTime, methodId, null,
                                arrayOf("com.tencent.qqmusic.openapisdk.model.insight.IPlaySetAnalyzeLogic")
                            )
                            return retCode
                        } else {
                            QLog.i("PlayerManagerImpl", "setCurrentPlaySongQuality: PLAY_ERR_NO_QUALITY hasQuality,no vip config")
                            MethodCallLogger.logMethodExit(
                                205, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl", "setCurrentPlaySongQuality",
                                arrayOf<Any>(quality), SystemClock.uptimeMillis() - startTime, startTime, methodId, null,
                                arrayOf("com.tencent.qqmusic.openapisdk.model.insight.IPlaySetAnalyzeLogic")
                            )
                            return 205
                        }
                    } else {
                        QLog.i("PlayerManagerImpl", "setCurrentPlaySongQuality: PLAY_ERR_NO_QUALITY")
                        MethodCallLogger.logMethodExit(
                            205, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl", "setCurrentPlaySongQuality",
                            arrayOf<Any>(quality), SystemClock.uptimeMillis() - startTime, startTime, methodId, null,
                            arrayOf("com.tencent.qqmusic.openapisdk.model.insight.IPlaySetAnalyzeLogic")
                        )
                        return 205
                    }
                }

                // Bitrate handed to changeSongQuality. Most qualities use a fixed value. 14, 19
                // and effect-type 15 read it from AudioConfig for this song, and plain 15 uses the
                // song's galaxyBitRate. A quality not listed here throws, even if it passed every
                // check above, such as one that reached the else branch of the hasQuality when.
                val qualityBitrate = when (quality) {
                    0, 4 -> 96
                    5 -> 192
                    6 -> 700
                    18 -> 5500
                    19 -> AudioConfig.getMasterSRQualityConfig(tempSongInfo).bitrate
                    12 -> 4000
                    13 -> 2400
                    14 -> AudioConfig.getEffectQualityConfig(tempSongInfo).bitrate
                    15 -> {
                        if (tempSongInfo.isGalaxyEffectType) {
                            AudioConfig.getEffectQualityConfig(tempSongInfo).bitrate
                        } else {
                            tempSongInfo.galaxyBitRate
                        }
                    }
                    22 -> 700
                    23 -> 4200
                    24 -> 4100
                    else -> {
                        // The exception is logged as the method exit before it is thrown, so the
                        // monitor still records this call although no code is returned.
                        val exception = RuntimeException("不支持的quality")
                        MethodCallLogger.logMethodExit(
                            exception, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl", "setCurrentPlaySongQuality",
                            arrayOf<Any>(quality), SystemClock.uptimeMillis() - startTime, startTime, methodId, null,
                            arrayOf("com.tencent.qqmusic.openapisdk.model.insight.IPlaySetAnalyzeLogic")
                        )
                        throw exception
                    }
                }
                BlockManage.clearBlockId() // 设置音质前先清除 block id
                // Read before submitting so changeSongQuality gets the quality in effect before
                // the switch. Falls back to getCurrentPlaySongQuality when QualityManage has none.
                val currentQuality = QualityManage.getCurrentPlayQuality() ?: getCurrentPlaySongQuality()
                // The dispatcher's result is returned unchanged and also logged as the exit code.
                val ret = PlayerCommandDispatcher.submitCommand("setCurrentPlaySongQuality") {
                    MusicPlayerHelper.getInstance().changeSongQuality(quality, qualityBitrate, tempSongInfo, currentQuality)
                }
                MethodCallLogger.logMethodExit(
                    ret, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl", "setCurrentPlaySongQuality",
                    arrayOf<Any>(quality), SystemClock.uptimeMillis() - startTime, startTime, methodId, null,
                    arrayOf("com.tencent.qqmusic.openapisdk.model.insight.IPlaySetAnalyzeLogic")
                )
                return ret
            }
        }
        // Reached when there is no current song or it could not be converted.
        QLog.i("PlayerManagerImpl", "setCurrentPlaySongQuality: PLAY_ERR_NOSONGINFO")
        MethodCallLogger.logMethodExit(
            6, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl", "setCurrentPlaySongQuality",
            arrayOf<Any>(quality), SystemClock.uptimeMillis() - startTime, startTime, methodId, null,
            arrayOf("com.tencent.qqmusic.openapisdk.model.insight.IPlaySetAnalyzeLogic")
        )
        return 6
    }


}
