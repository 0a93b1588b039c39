package com.tencent.qqmusic.qplayer.core

import android.os.SystemClock
import androidx.annotation.Keep
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.insight.ConsolePrinter
import com.tencent.qqmusic.insight.InsightLevel
import com.tencent.qqmusic.mediaplayer.AudioPlayerConfigure
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.config.SongQualityManager
import com.tencent.qqmusic.openapisdk.business_common.player.PlayerApiInner
import com.tencent.qqmusic.openapisdk.business_common.utils.IPCSdkManager
import com.tencent.qqmusic.openapisdk.core.player.IProgressChangeListener
import com.tencent.qqmusic.openapisdk.core.player.ISDKSpecialNeedInterface
import com.tencent.qqmusic.openapisdk.core.player.PlayerApi
import com.tencent.qqmusic.openapisdk.core.player.PlayerVisualizerApi
import com.tencent.qqmusic.openapisdk.model.VipInfo
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.core.player.MusicEventHandleInterface
import com.tencent.qqmusic.qplayer.core.player.MusicPlayerHelper
import com.tencent.qqmusic.qplayer.core.player.quality.QualityManage
import com.tencent.qqmusic.qplayer.core.supersound.ExcellentQualityManager
import com.tencent.qqmusic.qplayer.core.supersound.GalaxyAlgorithmQualityManager
import com.tencent.qqmusic.qplayer.core.supersound.MasterSRManager
import com.tencent.qqmusic.qplayer.core.supersound.SQSRManager
import com.tencent.qqmusic.qplayer.core.supersound.SuperQualityManager
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusic.sdkmethodmonitor.data.VoidReturn
import com.tencent.qqmusic.sdkmethodmonitor.util.MethodIDGenerator
import com.tencent.qqmusicsdk.player.listener.AudioFocusListener
import com.tencent.qqmusicsdk.player.listener.IQQMusicInternalAudioFocusInterceptor

/**
 * 播放器总管理
 * 管理当前业务的所有播放相关的接口及实现
 */
@Keep
class PlayerManagerImpl private constructor() : PlayerApi, PlayerApiInner,
    PlayerVisualizerApi, MusicEventHandleInterface, IProgressChangeListener {

    companion object {
        private val tag: String = "PlayerManagerImpl"

        /**
         * Held in the companion, so every instance shares it and the interceptor always reads
         * whichever interface was set last.
         */
        private var mainSpecialNeedInterface: ISDKSpecialNeedInterface? = null
    }

    private val mQQMusicInternalAudioFocusInterceptor: IQQMusicInternalAudioFocusInterceptor = object : AbstractQQMusicInternalAudioFocusInterceptor() {
        override fun onAudioFocusChange(focusChange: Int): Boolean {
            // This is checked on each focus change, not at registration. If the interface is
            // replaced by one whose listener is null, the interceptor stays added but returns
            // false.
            if (mainSpecialNeedInterface?.audioFocusChangeListener() == null) {
                QLog.logInfo(tag, "onAudioFocusChange audioFocusChangeListener is null, focusChange:$focusChange")
                return false
            }
            QLog.logInfo(tag, "onAudioFocusChange: ${focusChange}, use DefaultAudioFocusManager")
            // Also returns false when no default audio focus manager is available.
            return QQMusicApiAdapter.getDefaultAudioFocusManager()?.onAudioFocusChange(focusChange) ?: false
        }

        override fun isAudioFocusExit(): Boolean = true
    }

    /**
     * Every return path first passes its code to logMethodExit. Keep the logged value and the
     * returned value equal when adding a branch.
     */
    override fun setPreferSongQuality(quality: Int): Int {
        val uptimeMillis = SystemClock.uptimeMillis()
        val methodId = MethodIDGenerator.generate()
        // These qualities are rejected with 411 before any login, permission or device check.
        if (quality == 16
            || quality == 17
            || quality == 20
            || quality == 25
        ) {
            QLog.logInfo(tag, "setPreferSongQuality $quality quality can not set")
            MethodCallLogger.logMethodExit(
                411, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl", "setPreferSongQuality",
                arrayOf<Any>(quality), SystemClock.uptimeMillis() - uptimeMillis, uptimeMillis, methodId, null,
                arrayOf("com.tencent.qqmusic.openapisdk.model.insight.IPlaySetAnalyzeLogic")
            )
            return 411
        }
        // When this flag is on, the preference is saved and 0 is returned. The permission, device
        // and enhancer steps below are all skipped.
        if (Global.isMonitorEnabled) {
            MusicPlayerHelper.getInstance().savePlayerPreference(quality)
            QLog.logInfo(tag, "setPreferSongQuality ShowCarMode quality $quality")
            MethodCallLogger.logMethodExit(
                0, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl", "setPreferSongQuality",
                arrayOf<Any>(quality), SystemClock.uptimeMillis() - uptimeMillis, uptimeMillis, methodId, null,
                arrayOf("com.tencent.qqmusic.openapisdk.model.insight.IPlaySetAnalyzeLogic")
            )
            return 0
        }
        val qualityOnlyForVipSet = setOf(
            12,
            14,
            15,
            19,
            18,
        )
        val songQualityManager = SongQualityManager
        //过滤音质权限
        var errorCode = songQualityManager.checkQualityPermission(quality)
        // Only qualities in this set can be rescued by a trial. Any other quality with a non-zero
        // permission code goes straight to the blocking branch below.
        if (qualityOnlyForVipSet.contains(quality) && errorCode != 0) {
            //登陆态才去判断试听
            if (!Global.getLoginModuleApi().isLogin()) {
                // The trial can only be checked after login, so 210 is returned here whatever the
                // permission code was.
                MethodCallLogger.logMethodExit(
                    210, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl", "setPreferSongQuality",
                    arrayOf<Any>(quality), SystemClock.uptimeMillis() - uptimeMillis, uptimeMillis, methodId, null,
                    arrayOf("com.tencent.qqmusic.openapisdk.model.insight.IPlaySetAnalyzeLogic")
                )
                return 210
            }
            val vipInfo: VipInfo? = Global.getLoginModuleApi().getVipInfo()
            val type = SuperQualityManager.getProfitTypeForQuality(quality)
            // An active trial of the profit type mapped from the quality clears the permission
            // error. For example, quality 19 with a trying VIP goes on to the device check.
            if (vipInfo != null && vipInfo.isProfitTrying(type)) {
                MLog.info(
                    tag,
                    "setPreferSongQuality quality:$quality trying"
                )
                errorCode = 0
            }
        }
        if (errorCode != 0) {
            MLog.info(tag, "setPreferSongQuality quality:$quality blocked:$errorCode")
            checkNeedMarkBlockId(errorCode, quality)
            ConsolePrinter.print(tag, "[setPreferSongQuality] 设置全局音质${quality}返回错误码${errorCode}，原因是:${songQualityManager.getBlockReason(quality)}",InsightLevel.E)
            MethodCallLogger.logMethodExit(
                errorCode, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl", "setPreferSongQuality",
                arrayOf<Any>(quality), SystemClock.uptimeMillis() - uptimeMillis, uptimeMillis, methodId, null,
                arrayOf("com.tencent.qqmusic.openapisdk.model.insight.IPlaySetAnalyzeLogic")
            )
            return errorCode
        }

        val qualityManage = QualityManage
        // This runs after the permission check, so a caller without rights gets the permission
        // code rather than 207.
        if (!qualityManage.isQualityAvailable(quality)) {
            MLog.info(
                tag,
                "setPreferSongQuality(), device is not support quality:$quality."
            )
            // Only quality 12 triggers a fresh support check when the device rejects it.
            if (quality == 12) {
                refreshDolbySupportCheck(true)
            }
            ConsolePrinter.print(
                tag,
                "[setPreferSongQuality] 设置全局音质${quality}返回错误码207，原因是该设备不支持此音质。参考:${qualityManage.getQualityHint(quality)}",InsightLevel.E
            )
            MethodCallLogger.logMethodExit(
                207, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl", "setPreferSongQuality",
                arrayOf<Any>(quality), SystemClock.uptimeMillis() - uptimeMillis, uptimeMillis, methodId, null,
                arrayOf("com.tencent.qqmusic.openapisdk.model.insight.IPlaySetAnalyzeLogic")
            )
            return 207
        }
        // The result stays 0 for qualities without a dedicated manager, so they are saved
        // directly. Quality 6 turns SQSR off, while 22 turns it on.
        var ret: Int = 0
        if (quality == 14) {
            ret = ExcellentQualityManager.setExcellentQualityEnabled(true)
        } else if (quality == 19) { //母带
            ret = MasterSRManager.setMasterSREnabled(true)
        } else if (quality == 22) {
            ret = SQSRManager.setSQSREnabled(true)
        } else if (quality == 6) {
            ret = SQSRManager.setSQSREnabled(false)
        } else if (quality == 15) {  //银河音质
            ret = GalaxyAlgorithmQualityManager.enableGalaxyQuality()
        }
        // The preference is saved only when the matching manager returned 0. A non-zero result
        // skips saving and goes to block-id marking instead.
        if (ret == 0) {
            MusicPlayerHelper.getInstance().savePlayerPreference(quality)
        } else {
            checkNeedMarkBlockId(ret, quality)
        }
        QLog.logDebug(tag, "setPreferSongQuality quality $quality, ret:$ret")
        MethodCallLogger.logMethodExit(
            ret, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl", "setPreferSongQuality",
            arrayOf<Any>(quality), SystemClock.uptimeMillis() - uptimeMillis, uptimeMillis, methodId, null,
            arrayOf("com.tencent.qqmusic.openapisdk.model.insight.IPlaySetAnalyzeLogic")
        )
        return ret
    }


    /**
     * 设置更新进度回调频率
     * @param time 设置频率
     */
    override fun setProgressCallbackFrequency(time: Long): Int {
        val uptimeMillis = SystemClock.uptimeMillis()
        val methodId = MethodIDGenerator.generate()
        // The frequency is not changed while the SDK runs over IPC. The call returns 230 and the
        // listener is not updated.
        if (IPCSdkManager.isUseIpc) {
            MethodCallLogger.logMethodExit(
                230, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl", "setProgressCallbackFrequency",
                arrayOf<Any>(time), SystemClock.uptimeMillis() - uptimeMillis, uptimeMillis, methodId, null, null
            )
            return 230
        }
        val result: Int = MusicPlayerHelper.getInstance().updateProgressListener(time)
        MethodCallLogger.logMethodExit(
            result, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl", "setProgressCallbackFrequency",
            arrayOf<Any>(time), SystemClock.uptimeMillis() - uptimeMillis, uptimeMillis, methodId, null, null
        )
        return result
    }

    override fun setSongQuality(quality: Int): Int {
        val uptimeMillis = SystemClock.uptimeMillis()
        val methodId = MethodIDGenerator.generate()
        // Both this method and setPreferSongQuality log a method exit, so one call produces two
        // records.
        val result = setPreferSongQuality(quality)
        MethodCallLogger.logMethodExit(
            result, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl", "setSongQuality",
            arrayOf<Any>(quality), SystemClock.uptimeMillis() - uptimeMillis, uptimeMillis, methodId, null, null
        )
        return result
    }

    override fun setSDKSpecialNeedInterface(specialNeedInterface: ISDKSpecialNeedInterface) {
        val uptimeMillis = SystemClock.uptimeMillis()
        val methodId = MethodIDGenerator.generate()
        QLog.logDebug(tag, "setSpecialNeedInterface, interface=$specialNeedInterface")
        // This is stored before the listener check, so an interceptor registered by an earlier
        // call already reads the new interface.
        PlayerManagerImpl.mainSpecialNeedInterface = specialNeedInterface

        // The interceptor is registered only when a listener is present. A later interface without
        // a listener does not remove it.
        if (specialNeedInterface.audioFocusChangeListener() != null) {
            mQQMusicInternalAudioFocusInterceptor.also {
                AudioFocusListener.getInstance(UtilContext.getContext())
                    .addInternalAudioFocusInterceptor(it)
            }
        }
        // These settings are applied on every call, so the last interface passed decides both
        // restore behaviour and the audio track creator.
        enableRestoreLastPlay(specialNeedInterface.functionConfigParam.isRestoreLastPlay)
        AudioPlayerConfigure.setAudioTrackCreator(
            AudioTrackCreator(specialNeedInterface)
        )
        MethodCallLogger.logMethodExit(
            VoidReturn, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl", "setSDKSpecialNeedInterface",
            arrayOf<Any>(specialNeedInterface), SystemClock.uptimeMillis() - uptimeMillis, uptimeMillis, methodId,
            null, null
        )
    }
}
