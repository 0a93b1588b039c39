package com.tencent.qqmusic.qplayer.core

import android.content.Context
import android.content.SharedPreferences
import android.os.SystemClock
import androidx.annotation.Keep
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.mediaplayer.upstream.AudioStreamP2PConfig
import com.tencent.qqmusic.openapisdk.androidtest.Generated
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.config.CommonConfigManager
import com.tencent.qqmusic.openapisdk.business_common.config.IPCSPManager
import com.tencent.qqmusic.openapisdk.business_common.config.SongQualityManager
import com.tencent.qqmusic.openapisdk.business_common.model.TP2PInitParam
import com.tencent.qqmusic.openapisdk.business_common.player.PlayerApiInner
import com.tencent.qqmusic.openapisdk.business_common.utils.IPCSdkManager
import com.tencent.qqmusic.openapisdk.business_common.utils.isDolbyOnly
import com.tencent.qqmusic.openapisdk.core.network.INetworkCheckInterface
import com.tencent.qqmusic.openapisdk.core.player.IMusicLoader
import com.tencent.qqmusic.openapisdk.core.player.IProgressChangeListener
import com.tencent.qqmusic.openapisdk.core.player.PlayRadioCallBack
import com.tencent.qqmusic.openapisdk.core.player.PlayerApi
import com.tencent.qqmusic.openapisdk.core.player.PlayerVisualizerApi
import com.tencent.qqmusic.openapisdk.hologram.HologramManager
import com.tencent.qqmusic.openapisdk.hologram.service.ILyricParseService
import com.tencent.qqmusic.openapisdk.model.PlayParam
import com.tencent.qqmusic.openapisdk.model.SongInfo
import com.tencent.qqmusic.openapisdk.model.VipType
import com.tencent.qqmusic.qplayer.baselib.util.AppScope
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.baselib.util.QLogEx
import com.tencent.qqmusic.qplayer.core.internal.InternalEvent
import com.tencent.qqmusic.qplayer.core.player.AudioConfig
import com.tencent.qqmusic.qplayer.core.player.MusicEventHandleInterface
import com.tencent.qqmusic.qplayer.core.player.MusicPlayerHelper
import com.tencent.qqmusic.qplayer.core.player.MusicRadioControl
import com.tencent.qqmusic.qplayer.core.supersound.ExcellentQualityManager
import com.tencent.qqmusic.qplayer.core.supersound.GalaxyAlgorithmQualityManager
import com.tencent.qqmusic.qplayer.core.supersound.MasterSRManager
import com.tencent.qqmusic.qplayer.core.utils.pref.QQPlayerPreferencesNew
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusic.sdkmethodmonitor.util.MethodIDGenerator
import com.tencent.qqmusic.qzdownloader.Global as QzGlobal
import com.tencent.qqmusiccommon.SimpleMMKV
import com.tencent.qqmusicplayerprocess.QQMusicConfigNew
import com.tencent.qqmusicplayerprocess.service.QQMusicServiceHelper
import com.tencent.qqmusicsdk.player.playermanager.p2p.QMP2PDownloaderType

@Keep
class PlayerManagerImpl : PlayerApi, PlayerApiInner, PlayerVisualizerApi, MusicEventHandleInterface,
    IProgressChangeListener {

    companion object {
        private val TAG = "PlayerManagerImpl"

        private var hasCheckDolbyFormat = false // 是否已经检测过杜比type

        private var useAc4DolbyFormat = false // 使用ac4格式还是ac3

        private var enableReplayGain = false

        private val DOLBY_TYPE_AC4 = 0
        private val DOLBY_TYPE_AC3_JOC = 1

        private var hasCheckGlaxyType = false // 是否已经检测过银河音效类型

    }

    private val internalEvent = InternalEvent()

    var mSharedPreferences: SharedPreferences? = null

    private var playRadioCallBack: PlayRadioCallBack? = null

    override fun getCurrentPlaySongQuality(): Int? {
        if (IPCSdkManager.isUseIpc()) {
            return 230
        }

        if (!QQMusicServiceHelper.isServiceReady()) {
            QLog.logDebug(TAG, "getCurrentPlaySongQuality, service not ready.")
            return getPreferSongQuality()
        }

        var quality: Int
        val songInfo = MusicPlayerHelper.getInstance().getCurSongInfo() ?: return null

        if (songInfo.isDolbyOnly) {
            return 17
        }

        if (getSongHasQuality(songInfo, 20)) {
            return 20
        }

        quality = if (Global.getVocalAccompanyApi().isOpen()) {
            16
        } else if (ExcellentQualityManager.isExcellentQualityAvailable()) {
            14
        } else if (GalaxyAlgorithmQualityManager.isSoundEffectOpen()) {
            15
        } else if (MasterSRManager.isOpenMasterSR(songInfo)) {
            19
        } else if (Global.getVoyageFunctionApi().isEnabled() && (SongQualityManager
                .isQualityAvailable(
                    songInfo,
                    25
                ))
        ) {
            25
        } else {
            quality = MusicPlayerHelper.getInstance().getSongBitRate()
            if (quality <= 0) {
                quality = AudioConfig.Companion.getDefaultQualityInfo(songInfo).bitRate
                QLog.logDebug(
                    TAG,
                    "[getCurrentPlaySongQuality] player songBitRate=0 or stop state, SongInfoRate " + quality
                )
            }
            AudioConfig.Companion.toQualityType(quality, songInfo)
        }
        QLog.logDebug(TAG, "getCurrentPlaySongQuality: $quality")
        return quality
    }

    override fun getCurrentPlaySongs(): List<SongInfo> {
        return MusicPlayerHelper.getInstance().getCurrentPlaySongs()
    }

    override fun getCurrentPlayTime(): Long {
        if (IPCSdkManager.isUseIpc()) {
            return getIpcPlayerImpl()?.getCurrentPlayTime() ?: 0L
        }

        MusicPlayerHelper.getInstance().currTimeExact.apply {
            QLog.logError(TAG, "getCurrentPlayTime:" + this)
            return this
        }
    }

    override fun getCurrentSongInfo(): SongInfo? {
        if (IPCSdkManager.isUseIpc()) {
            return getIpcPlayerImpl()?.getCurrentSongInfo()
        }

        return MusicPlayerHelper.getInstance().playSongInfo().apply {
            QLog.logError(TAG, "getCurrentSongInfo: ${this?.songName}")
        }
    }

    override fun getDuration(): Long {
        if (IPCSdkManager.isUseIpc()) {
            return getIpcPlayerImpl()?.getDuration() ?: 0L
        }

        return MusicPlayerHelper.getInstance().totalTimeOrDuration
    }

    override fun getEnableReplayGain(): Boolean {
        return enableReplayGain
    }

    override fun getLastPlayListLimitedSize(): Int {
        return SimpleMMKV.getMmkv().getInt("KEY_LIMIT_LAST_PLAYLIST_SIZE", -1)
    }

    override fun getNextPlaySongs(size: Int): List<SongInfo> {
        return MusicPlayerHelper.getInstance().getNextPlaySongs(size)
    }

    override fun getNextSongInfo(): SongInfo? {
        if (IPCSdkManager.isUseIpc()) {
            return null
        }
        return MusicPlayerHelper.getInstance().nextSongInfo.apply {
            QLog.logError(TAG, "getNextSongInfo: ${this?.songName}")
        }
    }

    override fun getPlayKey(): Int {
        return PlayKeyManager.getPlayKey()
    }

    override fun getPlayList(): List<SongInfo> {
        if (IPCSdkManager.isUseIpc()) {
            return getIpcPlayerImpl()?.getPlayList() ?: emptyList()
        } else {
            return MusicPlayerHelper.getInstance().playListSongs ?: emptyList()
        }
    }


    @Generated("无引用")
    fun getPlayListFolderId(): Long {
        return MusicPlayerHelper.getInstance().playListTotalLength
    }

    fun getPlayListType(): Int {
        return MusicPlayerHelper.getInstance().playListType
    }

    override fun getPlayMode(): Int {
        if (IPCSdkManager.isUseIpc()) {
            return getIpcPlayerImpl()?.getPlayMode() ?: 103
        }
        var playMode = MusicPlayerHelper.getInstance().playMode
        if (playMode == 0) {
            playMode = QQPlayerPreferencesNew.getPlayMode(103)
        }
        val mode: Int = when (playMode) {
            100 -> {
                100
            }

            101 -> {
                101
            }

            103 -> {
                103
            }

            105 -> {
                105
            }

            else -> {
                QLog.logError(TAG, "getPlayMode: $playMode, return default mode.")
                103
            }
        }
        QLog.logError(TAG, "getPlayMode mode = $mode")
        return mode
    }

    override fun getPlayPosition(): Int {
        return MusicPlayerHelper.getInstance().playPosition
    }

    override fun getPlayState(): Int {
        if (IPCSdkManager.isUseIpc()) {
            return getIpcPlayerImpl()?.getPlayState() ?: 0
        }

        return MusicPlayerHelper.getInstance().getPlayState()
    }

    override fun getPreSongInfo(): SongInfo? {
        if (IPCSdkManager.isUseIpc()) {
            return null
        }

        return MusicPlayerHelper.getInstance().getPreSongInfo().apply {
            QLog.logError(TAG, "getPreSongInfo:" + this?.songName)
        }
    }


    override fun getPreferSongQuality(): Int {
        return QQPlayerPreferencesNew.getPreferQuality().apply {
            QLog.logError(TAG, "getPreferSongQuality ret:$this")
        }
    }

    override fun getRadioItemId(): String {
        return MusicRadioControl.getRadioItemId()
    }

    override fun getRadioRecommendTag(): String {
        return MusicRadioControl.getProfileTagJson()
    }

    override fun getSongBitRate(): Int {
        return MusicPlayerHelper.getInstance().getSongBitRate()
    }

    override fun getSongCanPlayQuality(info: SongInfo, quality: Int): Boolean {
        return SongQualityManager.canPlayQuality(info, quality)
    }

    override fun getSongHasQuality(info: SongInfo, quality: Int): Boolean {
        return SongQualityManager.hasQuality(info, quality)
    }

    override fun getSongQuality(): Int {
        return getCurrentPlaySongQuality() ?: 0
    }

    override fun getSongQualitySize(info: SongInfo, quality: Int): Long {
        return SongQualityManager.getQualitySize(info, quality)
    }

    @Generated
    override fun getSoundEffectVipType() = CommonConfigManager.getConfig()?.vipProfitConfig?.vipSoundEffect?.let {
        when {
            it.greenVip || it.iotVip -> VipType.GREEN_VIP
            it.hugeVip -> VipType.SUPER_VIP
            else -> VipType.NONE
        }
    } ?: VipType.SUPER_VIP

    override fun getTP2PInitParam(): TP2PInitParam {
        val param = AudioStreamP2PConfig.createInitParam(QMP2PDownloaderType.TP2P)
        return TP2PInitParam(
            bizId = param.bizId,
            p2pServerType = param.p2pServerType,
            p2pChannelId = param.p2pChannelId,
            p2pChannelName = param.p2pChannelName,
            p2p = param.p2p
        )
    }

    override fun getTotalLength(): Long {
        // 这里在ipc模式下直接返回PlayerApi.getDuration()的值
        return if (IPCSdkManager.isUseIpc()) {
            getDuration()
        } else {
            MusicPlayerHelper.getInstance().totalLength
        }
    }

    override fun getVolumeRatio(): Float {
        return MusicPlayerHelper.getInstance().volumeRatio
    }

    override fun hasCheckDolbyFormat(): Boolean {
        return hasCheckDolbyFormat
    }

    override fun hasCheckGalaxyType(): Boolean {
        return hasCheckGlaxyType
    }

    override fun init(context: Context, networkChecker: INetworkCheckInterface?) {
        QLog.logDebug(TAG, "init")

        if (networkChecker != null) {
            QzGlobal.setNetworkCheckInterface { networkChecker.isNetworkAvailable }
        } else {
            QzGlobal.setNetworkCheckInterface(null)
        }

        AppScope.launchIO {
            context.applicationContext?.let {
                Global.init(
                    context = it,
                    config = AppScope.getAppConfig(),
                    callback =
                    GlobalCallback()
                )
            }
        }

        //init player
        try {
            MusicPlayerHelper.getInstance().initPlayer()
            MusicPlayerHelper.getInstance().addProgressListener(this)
            MusicPlayerHelper.getInstance().registerEventHandleInterface(this)
        } catch (e: Exception) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl", "init")
            QLog.logWarn(TAG, "initMusicPlayerHelperImpl exception", e)
        }
        registerEventListener(internalEvent)

        // 初始化 mSharedPreferences
        mSharedPreferences =
            SimpleMMKV.openPreferences(context, "QPlayEdgePlayerSP", Context.MODE_PRIVATE)
        val dolbyType: Int =
            mSharedPreferences?.getInt("dolby_type", DOLBY_TYPE_AC3_JOC) ?: DOLBY_TYPE_AC3_JOC
        useAc4DolbyFormat = dolbyType == DOLBY_TYPE_AC4
        enableReplayGain = IPCSPManager.getSharedPreferences().getBoolean("KEY_MUSIC_LOUDNESSINSURER_UPDATE_ENABLE", false)

        //begin
        AppScope.launchIO {
            try {
                Global.getRuntimeManagerApi().begin(context.applicationContext)
            } catch (t: Throwable) {
                MethodCallLogger.logException(t, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl", "init")
                QLog.logWarn(TAG, "Global.getRuntimeManagerApi().begin exception", t)
            }
        }

        HologramManager.getServices().filterIsInstance<ILyricParseService>()
            .firstOrNull()?.clear() ?: let {
            MLog.info(TAG, "get ILyricParseService error")
        }

        if (QQMusicConfigNew.isLowMemoryMode() && !QQMusicConfigNew.isUseSdkByCarApkLazy) {
            MusicRadioControl.init(context, object : IMusicLoader.Listener {
                override fun onLoadSuccess(itemId: String) {
                    this@PlayerManagerImpl.playRadioCallBack?.onLoadSuccess(itemId)
                }

                override fun onLoadError(itemId: String, i: Int, e: Throwable) {
                    this@PlayerManagerImpl.playRadioCallBack?.onLoadError(
                        itemId, i, e
                    )
                }

                override fun onLoadStart(itemId: String) {
                    this@PlayerManagerImpl.playRadioCallBack?.onLoadStart(itemId)

                    MLog.info(TAG, "onLoading $itemId")
                }
            })
        }

    }

    override fun initIpcMode() {
        AppScope.launchIO {
            if (IPCSdkManager.isUseIpc()) {
                getIpcPlayerImpl()?.init()
            }
        }
    }

    override fun isBuffering(): Boolean {
        return MusicPlayerHelper.getInstance().isBufferingForUi
    }

    override fun isEnableRestoreLastPlay(): Boolean? {
        if (SimpleMMKV.getMmkv().containsKey("KEY_ENABLE_RESTORE_LAST_PLAYLIST")) {
            return SimpleMMKV.getMmkv().getBoolean("KEY_ENABLE_RESTORE_LAST_PLAYLIST", false)
        }
        return null
    }

    override fun isPause(): Boolean {
        return MusicPlayerHelper.getInstance().isPausedForUi
    }

    override fun isPlaying(): Boolean {
        return MusicPlayerHelper.getInstance().isPlaying
    }

    override fun isPlayingDownloadLocalFile(): Boolean {
        return MusicPlayerHelper.getInstance().isPlayingDownloadLocalSong
    }

    override fun isRadio(): Boolean {
        return MusicPlayerHelper.getInstance().isRadioPlay
    }

    override fun isStoped(): Boolean {
        return MusicPlayerHelper.getInstance().isStoppedForUi
    }

    override fun pause(needFade: Boolean): Int {
        // 方法调用耗时与返回值上报
        val startTime = SystemClock.uptimeMillis()
        val methodId = MethodIDGenerator.generate()
        QLogEx.getPlayControl().logError(TAG, "pause enter needFade = $needFade")

        if (IPCSdkManager.isUseIpc()) {
            val result = getIpcPlayerImpl()?.pause(needFade) ?: 230
            MethodCallLogger.logMethodExit(
                result, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl", "pause",
                arrayOf<Any>(needFade), SystemClock.uptimeMillis() - startTime, startTime, methodId, null,
                arrayOf("com.tencent.qqmusic.openapisdk.model.insight.IPlayReturnCodeAnalyzeLogic")
            )
            return result
        }

        val result = MusicPlayerHelper.getInstance().pause(needFade)
        MethodCallLogger.logMethodExit(
            result, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl", "pause",
            arrayOf<Any>(needFade), SystemClock.uptimeMillis() - startTime, startTime, methodId, null,
            arrayOf("com.tencent.qqmusic.openapisdk.model.insight.IPlayReturnCodeAnalyzeLogic")
        )
        return result
    }

    override fun playCachedSongs(songList: List<SongInfo>, pos: Int): Int {
        QLog.logError(TAG, "[playCachedSongs], songList size:${songList.size}, pos : $pos")
        return playSongs(PlayParam(32, songList = songList, pos = pos, playMode = QQPlayerPreferencesNew.getPlayMode(103)))
    }

}
