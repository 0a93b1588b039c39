/*
 * Adapts the player's special-need callbacks to an optional host-supplied
 * ISpecialNeedProxyInterface. When there is no proxy, or a proxy call returns null, it falls back
 * to in-SDK sources such as MusicPlayerHelper, PlayerManagerImpl's special-need interface config
 * and the quality managers. Proxy-first methods convert the player's SongInfomation to the host
 * song type with toSongInfoViaPlayer before calling the proxy. Some methods have no fallback and
 * do nothing or return a constant without a proxy, while others never consult the proxy at all.
 * Play statistics go through reportStatistic, which counts slow first buffers, forwards a
 * PlayInfoProxy to the host and sends a local PlayInfoReport. The only mutable state is
 * recordCount, which carries over between consecutive reportStatistic calls.
 */
package com.tencent.qqmusic.qplayer.core.player.proxy

import android.app.Notification
import android.content.Intent
import android.os.Bundle
import android.os.RemoteException
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.insight.ConsolePrinter
import com.tencent.qqmusic.insight.InsightLevel
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.network.traffic.TrafficManager
import com.tencent.qqmusic.openapisdk.business_common.player.ISpecialNeedProxyInterface
import com.tencent.qqmusic.openapisdk.core.NoImplFoundException
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.core.PlayerManagerImpl
import com.tencent.qqmusic.qplayer.core.cache.SongCacheFileManager
import com.tencent.qqmusic.qplayer.core.command.PlayerCommandDispatcher
import com.tencent.qqmusic.qplayer.core.download.DownloadManager
import com.tencent.qqmusic.qplayer.core.player.MusicPlayerHelper
import com.tencent.qqmusic.qplayer.core.player.toSongInfoViaPlayer
import com.tencent.qqmusic.qplayer.core.player.quality.QualityManage
import com.tencent.qqmusic.qplayer.core.report.PlayTechReportUtil
import com.tencent.qqmusic.qplayer.core.speedtest.AudioCdnManager
import com.tencent.qqmusic.qplayer.core.supersound.ExcellentQualityManager
import com.tencent.qqmusic.qplayer.core.supersound.GalaxyAlgorithmQualityManager
import com.tencent.qqmusic.qplayer.core.supersound.MasterSRManager
import com.tencent.qqmusic.qplayer.core.supersound.SQSRManager
import com.tencent.qqmusic.qplayer.report.report.PlayInfoReport
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusiccommon.SimpleMMKV
import com.tencent.qqmusiccommon.util.ApnManager
import com.tencent.qqmusicplayerprocess.service.DefaultSpecialNeedInterfaceImpl
import com.tencent.qqmusicsdk.player.playermanager.PlayInfoStatistic
import com.tencent.qqmusicsdk.protocol.SongInfomation
import com.tencent.qqmusicsdk.sdklog.IConsolePrinterProxy

/**
 * proxyInterface defaults to null, so a no-argument instance always takes the fallback branch, a
 * fixed default, or a no-op.
 */
class SpecialNeedInterfaceProxyImpl(private val proxyInterface: ISpecialNeedProxyInterface? = null) : DefaultSpecialNeedInterfaceImpl() {
    /**
     * Number of statistics whose first-buffer time reached FIRST_BUFFER_THRESHOLD_MS since the
     * last warning; it is reset to 0 once it exceeds MAX_RECORD_COUNT.
     */
    private var recordCount = 0
    companion object {
        private const val TAG = "SpecialNeedInterfaceProxyImpl"
        private const val MAX_RECORD_COUNT = 3
        private const val FIRST_BUFFER_THRESHOLD_MS = 500
    }

    @Throws(RemoteException::class)
    override fun isSongCached(infomation: SongInfomation?): Boolean {
        // The proxy's answer wins. Without a proxy the result is true only when hard decode is
        // enabled globally, the current bit rate is exactly 4000 and AC4 Dolby format is off. A
        // null or unconvertible infomation gives false.
        return proxyInterface?.isVipSong(infomation?.toSongInfoViaPlayer())
            ?: run {
                // songInfo is only checked for null; the bit-rate test reads the player's current
                // song, not this one.
                val songInfo = MusicPlayerHelper.getInstance().toSongInfo(infomation)
                songInfo?.let {
                    if (Global.isHardDecodeEnabled) {
                        val songBitRate = MusicPlayerHelper.getInstance().songBitRate
                        QLog.logDebug(TAG, "needHardDecode songBitRate = $songBitRate, !useAc4DolbyFormat = ${!PlayerManagerImpl.isUseAc4DolbyFormat()}")
                        songBitRate == 4000 && !PlayerManagerImpl.isUseAc4DolbyFormat()
                    } else {
                        false
                    }
                } ?: false
            }
    }

    override fun isVolumeNormalized(): Boolean {
        // True only when SQSR is open and the current song bit rate is exactly 700; 320 or 2400
        // give false.
        return SQSRManager.isOpenSQSR() && MusicPlayerHelper.getInstance().songBitRate == 700
    }

    override fun getSongCacheInfo(song: SongInfomation): Pair<String, Int>? {
        return DownloadManager.getDownloadPathAndState(MusicPlayerHelper.getInstance().toSongInfo(song))
    }

    @Throws(RemoteException::class)
    override fun cacheSong(infomation: SongInfomation?) {
        // Without a proxy this is a no-op.
        proxyInterface?.preloadSong(infomation?.toSongInfoViaPlayer())
    }

    @Throws(RemoteException::class)
    override fun canPlaySong(infomation: SongInfomation?): Boolean {
        return proxyInterface?.isLocalSong(infomation?.toSongInfoViaPlayer()) ?: false
    }

    @Throws(RemoteException::class)
    override fun getEqualizerPreset(preset: Int): Int {
        // Identity fallback: with no proxy, preset 3 returns 3.
        return proxyInterface?.getQualityLevel(preset) ?: preset
    }

    override fun isUsbDacConnected(): Boolean {
        return MasterSRManager.isOpenMasterSR()
    }

    @Throws(RemoteException::class, NoImplFoundException::class)
    override fun getSongEffectFlags(
        infomation: SongInfomation?,
        qualities: IntArray?
    ): BooleanArray {
        // With no proxy, null qualities yield an empty array and otherwise QualityManage builds
        // the result from infomation and qualities.
        return proxyInterface?.checkQualityAvailability(infomation?.toSongInfoViaPlayer(), qualities)
            ?: run {
                if (qualities == null) {
                    BooleanArray(0)
                } else {
                    QualityManage.getPlayableQualities(infomation, qualities)
                }
            }
    }

    @Throws(RemoteException::class, NoImplFoundException::class)
    override fun canPlayWithQuality(infomation: SongInfomation?, quality: Int): Boolean {
        // The fallback needs a convertible song, so a null infomation or a failed conversion
        // returns false.
        return proxyInterface?.isQualitySupported(infomation?.toSongInfoViaPlayer(), quality)
            ?: infomation?.toSongInfoViaPlayer()?.let { QualityManage.isSupportedQuality(quality, it) } ?: false
    }


    override fun setRepeatMode(mode: Int) {
        // Without a proxy the mode is sent to the player as event code 600; any exception is
        // logged under the label onFocusChanged and swallowed rather than rethrown.
        proxyInterface?.setPlayMode(mode) ?: run {
            try {
                MusicPlayerHelper.getInstance().updateMusicPlayEvent(600, mode)
            } catch (e: Exception) {
                MethodCallLogger.logException(
                    e,
                    "com/tencent/qqmusic/qplayer/core/player/proxy/SpecialNeedInterfaceProxyImpl",
                    "onFocusChanged"
                )
                MLog.errorThrowable(TAG, "onFocusChanged E : ", e)
            }
        }
    }

    @Throws(RemoteException::class)
    override fun isSongPlayable(infomation: SongInfomation?): Boolean {
        return proxyInterface?.isFavSong(infomation?.toSongInfoViaPlayer()) ?: false
    }

    @Throws(RemoteException::class)
    override fun isSoundEffectEnabled() : Boolean {
        return GalaxyAlgorithmQualityManager.isSoundEffectOpen()
    }

    override fun getSongDisplayName(infomation: SongInfomation?, level: Int) : String {
        // Returns an empty string when QualityManage finds no media mid for this level.
        return QualityManage.getMediaMidByQuality(MusicPlayerHelper.getInstance().toSongInfo(infomation), level) ?: ""
    }

    @Throws(RemoteException::class)
    override fun buildNotification(songInfomation: SongInfomation?): android.app.Notification? {
        // The fallback asks PlayerManagerImpl's special-need interface to build the notification
        // and yields null if that interface is absent.
        return proxyInterface?.buildNotification(songInfomation?.toSongInfoViaPlayer())
            ?: run {
                QLog.logDebug(TAG, "getNotification: songInfomation = $songInfomation")
                PlayerManagerImpl.getSpecialNeedInterface()
                    ?.createNotification(
                        MusicPlayerHelper.getInstance().toSongInfo(songInfomation)
                    )
            }
    }

    @Throws(RemoteException::class)
    override fun isPlayerBuffering(): Boolean {
        // Three-step chain: the proxy value, then the config flag, then true when neither exists.
        return proxyInterface?.isGalaxyEnabled
            ?: PlayerManagerImpl.getSpecialNeedInterface()?.getFunctionConfigParam()?.isNotificationEnabled
            ?: true
    }

    override fun fetchLastPlayerCommand(): String {
        val lastCommand = PlayerCommandDispatcher.lastPlayerCommand
        QLog.logDebug(TAG, "fetchLastPlayerCommand = $lastCommand")
        return lastCommand
    }

    @Throws(RemoteException::class)
    override fun isAudioFocusHeld(): Boolean {
        return true
    }

    override fun isCrossfadeEnabled(): Boolean {
        return PlayerManagerImpl.getSpecialNeedInterface()?.getFunctionConfigParam()?.isFocusListener
            ?: false
    }

    @Throws(RemoteException::class)
    override fun setCacheEnabled(key: String?, enabled: Boolean) {
        proxyInterface?.setRecommendTag(key, enabled)
    }

    @Throws(RemoteException::class)
    override fun isBluetoothAvailable(): Boolean {
        return ExcellentQualityManager.isEnabled()
    }

    @Throws(RemoteException::class)
    override fun isOfflineMode(): Boolean {
       // Falls back to PlayerManagerImpl.isStuckTraceEnabled when there is no proxy.
       return proxyInterface?.isStuckTraceEnabled ?: PlayerManagerImpl.isStuckTraceEnabled()
    }

    @Throws(RemoteException::class)
    override fun handleMediaIntent(
        intent: Intent?,
        enableBluetooth: Boolean,
        enableDevice: Boolean,
        enableHeadset: Boolean
    ): Boolean {
        // Without a proxy the intent is reported as not handled.
        return proxyInterface?.handleIntent(intent, enableBluetooth, enableDevice, enableHeadset) ?: false
    }


    @Throws(RemoteException::class)
    override fun reportStatistic(playInfo: PlayInfoStatistic?) {
        // Reports with error code 50006 are dropped entirely: no slow-buffer counting, no proxy
        // forward and no PlayInfoReport. A null or non-numeric key_ErrCode turns into null and is
        // still reported.
        if (playInfo != null) {
            if(playInfo.key_ErrCode?.toIntOrNull() != 50006) {
                printCoreMsgIfNeed(playInfo)
                // The host is notified before the local report is built; with no proxy only the
                // local report goes out.
                proxyInterface?.updatePlayInfo(playInfo.toPlayInfoProxy())
                val report = PlayInfoReport()
                PlayTechReportUtil.fillReport(report, playInfo)
                report.report()
            }

        } else {
            QLog.logDebug(TAG, "sendPlayInfo error because playInfo is null")
        }
    }

    override fun isNetworkAvailable(): Boolean {
        return ApnManager.isConnected()
    }

    override fun getVolumeLevel(): Int {
        // Returns -1 when the special-need interface or its config is unavailable.
        return PlayerManagerImpl.getSpecialNeedInterface()?.getFunctionConfigParam()?.lastPlayListLimitedSize
            ?: -1
    }

    override fun onSeekDone(seekOffset: Long, deviceInfoMap: Bundle?) {
        TrafficManager.onP2PDownloadTraffic(seekOffset, deviceInfoMap)
    }

    @Throws(RemoteException::class)
    override fun isRecording(): Boolean {
        // Same chain as isPlayerBuffering: the proxy value, then the config flag, then true.
        return proxyInterface?.isDolbyEnabled
            ?: PlayerManagerImpl.getSpecialNeedInterface()?.getFunctionConfigParam()?.isMediaSessionEnabled
            ?: true
    }

    @Throws(RemoteException::class)
    override fun isHeadphoneMode(): Boolean {
        return proxyInterface?.isOfflinePlay ?: false
    }

    @Throws(RemoteException::class)
    override fun isAutoPlayEnabled(): Boolean {
        // The proxy value, then the config's isSongCacheEnabled, then true.
        return proxyInterface?.isHeadsetConnected() ?:
            PlayerManagerImpl.getSpecialNeedInterface()?.getFunctionConfigParam()?.isSongCacheEnabled ?: true
    }

    @Throws(RemoteException::class)
    override fun isPlayerPrepared(): Boolean {
        return false
    }

    @Throws(RemoteException::class)
    override fun isStreamingEnabled(): Boolean {
        // Defaults to true without a proxy.
        return proxyInterface?.isAc4Enabled ?:true
    }

    @Throws(RemoteException::class)
    override fun isPlayerReleased(): Boolean {
        return PlayerManagerImpl.getSpecialNeedInterface()?.getFunctionConfigParam()?.isBluetoothListener ?: false
    }

    @Throws(RemoteException::class)
    override fun getBufferSizeKb(): Int {
        // The proxy value, then the config's playMode, then 0.
        return  proxyInterface?.playQuality ?:
            PlayerManagerImpl.getSpecialNeedInterface()?.getFunctionConfigParam()?.playMode ?: 0

    }

    @Throws(RemoteException::class)
    override fun isGaplessEnabled(): Boolean {
      return proxyInterface?.isCurrentPlayable
            ?: PlayerManagerImpl.isCurrentPlayable()
    }
    override fun isSuperSoundSupported(): Boolean {
        return PlayerManagerImpl.getSpecialNeedInterface()?.getFunctionConfigParam()?.isMediaSessionProgress ?: false
    }

    @Throws(RemoteException::class)
    override fun isSpatialAudioEnabled(): Boolean {
        // `also` binds to getBoolean, so the log runs only on the fallback path, which reads the
        // persisted key_media_button_enable and defaults to true when it is unset.
        return proxyInterface?.isPreloadEnabled ?: SimpleMMKV.mmkv.getBoolean("key_media_button_enable", true).also {
            QLog.logDebug(TAG, "enableMediaButton = $it")
        }
    }

    override fun getConsolePrinter(): IConsolePrinterProxy? {
        return ConsolePrinterProxyImpl
    }

    /**
     * Counts slow first buffers. A key_time2 of 500 or more increments recordCount, while 499 does
     * not. When the count reaches 4 (above 3) a warning goes to ConsolePrinter and the count
     * restarts at 0. For example, four reports at 600 ms give counts 1, 2, 3 and 4, with the
     * warning and reset on the fourth.
     */
    private fun printCoreMsgIfNeed(statistic: PlayInfoStatistic) {
        if (statistic.key_time2 >= FIRST_BUFFER_THRESHOLD_MS) {
            MLog.info(
                TAG,
                "printCoreMsgIfNeedWhenSendPlayInfo fistBufferTime = ${statistic.key_time2}",
            )
            recordCount++
        }
        if (recordCount > MAX_RECORD_COUNT) {
            ConsolePrinter.printLog(
                TAG,
                "printCoreMsgIfNeedWhenSendPlayInfo record count is exceeding the threshold",
                InsightLevel.W,
                false
            )
            recordCount = 0
        }
    }
    override fun clearSongCache() {
        // Only signals AudioCdnManager and sets the report source; this method deletes no cache
        // files.
        AudioCdnManager.instance.onSecondBuffered()
        // The base URL of server type 0 is stored as the report source.
        PlayTechReportUtil.setSource(Global.getNetworkApi().getBaseUrl(0))
    }

    override fun reportPlayEvent(
        cacheFilePath: String,
        cacheFileType: Int,
        songInfo: SongInfomation,
        qualityLevel: Int
    ) {
        // If conversion fails, the cache-file record is silently not saved.
        val info = MusicPlayerHelper.getInstance().toSongInfo(songInfo)
        if (info != null) {
            SongCacheFileManager.saveCacheFile(
                cacheFilePath,
                cacheFileType,
                info,
                qualityLevel
            )
        }
    }

    override fun toString(): String {
        // Names the proxy's runtime class when one is present; otherwise it defers to the base
        // class's toString.
        return proxyInterface?.let {
            "SpecialNeedInterfaceProxyImpl instance is ${it.javaClass.name}"
        } ?: super.toString()
    }
}
