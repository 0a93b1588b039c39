package com.tencent.qqmusic.qplayer.core

import android.os.SystemClock
import androidx.annotation.Keep
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.config.IPCSPManager
import com.tencent.qqmusic.openapisdk.business_common.player.PlayerApiInner
import com.tencent.qqmusic.openapisdk.business_common.utils.IPCSdkManager
import com.tencent.qqmusic.openapisdk.core.player.IProgressChangeListener
import com.tencent.qqmusic.openapisdk.core.player.PlayLyricCallback
import com.tencent.qqmusic.openapisdk.core.player.PlayProgressCallback
import com.tencent.qqmusic.openapisdk.core.player.PlayRadioCallBack
import com.tencent.qqmusic.openapisdk.core.player.PlayerApi
import com.tencent.qqmusic.openapisdk.core.player.PlayerVisualizerApi
import com.tencent.qqmusic.openapisdk.hologram.HologramManager
import com.tencent.qqmusic.openapisdk.hologram.service.ILyricParseService
import com.tencent.qqmusic.openapisdk.model.PlaySpeedType
import com.tencent.qqmusic.qplayer.baselib.util.AppScope
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.baselib.util.QLogEx
import com.tencent.qqmusic.qplayer.core.command.PlayerCommandDispatcher
import com.tencent.qqmusic.qplayer.core.player.MusicEventHandleInterface
import com.tencent.qqmusic.qplayer.core.player.MusicPlayerHelper
import com.tencent.qqmusic.qplayer.core.player.controller.RemoteControlManager
import com.tencent.qqmusic.qplayer.core.playspeed.PlaySpeed
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusic.sdkmethodmonitor.data.VoidReturn
import com.tencent.qqmusic.sdkmethodmonitor.util.MethodIDGenerator
import com.tencent.qqmusiccommon.SimpleMMKV
import com.tencent.qqmusicplayerprocess.service.QQMusicServiceHelper
import com.tencent.qqmusicsdk.player.playermanager.p2p.AudioStreamP2PHelper
import kotlin.DeprecationLevel
import kotlin.ReplaceWith

@Keep
class PlayerManagerImpl : PlayerApi, PlayerApiInner, PlayerVisualizerApi, MusicEventHandleInterface, IProgressChangeListener {

    /**
     * These flags live in the companion, so every instance of this class reads and writes the same
     * values.
     */
    companion object {
        private var enableCallState: Boolean = false
        private var enableReplayGain: Boolean = false
        private var enableBluetooth: Boolean = false
    }

    private var playProgressCallback: PlayProgressCallback? = null
    private var playRadioCallBack: PlayRadioCallBack? = null

    /**
     * The same object reference must be passed to both add and remove, or removal would not find
     * the registered listener.
     */
    private val musicProgressChangedInterface: IProgressChangeListener = this

    override fun setDebugLogEnable(enable: Boolean) {
        AudioStreamP2PHelper.setDebugLogEnable(enable)
    }

    @Deprecated(
        message = "当前方法自2.2.0版本废弃",
        level = DeprecationLevel.WARNING,
        replaceWith = ReplaceWith(
            expression = "请在初始化阶段，使用InitConfig#enableBluetoothListener",
        ),
    )
    /**
     * The flag and the service setting are updated regardless of IPC mode.
     */
    override fun setEnableBluetoothListener(enable: Boolean) {
        val uptimeMillis = SystemClock.uptimeMillis()
        val methodId = MethodIDGenerator.generate()
        QLog.logError("PlayerManagerImpl", "setEnableBluetoothListener:$enable")
        enableBluetooth = enable
        QQMusicServiceHelper.setBluetoothListenerEnabled(enable)
        // Every exit path logs the same method name and arguments, with elapsed time computed as
        // now minus the entry timestamp.
        MethodCallLogger.logMethodExit(VoidReturn, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl",
            "setEnableBluetoothListener", arrayOf<Any>(enable),
            SystemClock.uptimeMillis() - uptimeMillis, uptimeMillis, methodId, null, null)
    }

    override fun setEnableCallStateListener(enable: Boolean) {
        val uptimeMillis = SystemClock.uptimeMillis()
        val methodId = MethodIDGenerator.generate()
        if (IPCSdkManager.isUseIpc()) {
            MethodCallLogger.logMethodExit(VoidReturn, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl",
                "setEnableCallStateListener", arrayOf<Any>(enable),
                SystemClock.uptimeMillis() - uptimeMillis, uptimeMillis, methodId, null, null)
            return
        }

        // The flag is recorded even when the service is not open. Only a disable is pushed to a
        // running service. Enabling just records the flag.
        enableCallState = enable
        val open = QQMusicServiceHelper.isServiceOpen()
        QLog.logDebug("PlayerManagerImpl", "setEnableCallStateListener, enable=$enable, service open=${open}")
        if (open) {
            if (!enable) {
                try {
                    // A failure here is logged and swallowed, so the caller is not told whether
                    // the service actually stopped listening.
                    QQMusicServiceHelper.sService.disableCallStateListen()
                } catch (e: Exception) {
                    MethodCallLogger.logException(e, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl",
                        "setEnableCallStateListener")
                    QLog.logWarn("PlayerManagerImpl", "setEnableCallStateListener failed", e)
                }
            }
        }
        MethodCallLogger.logMethodExit(VoidReturn, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl",
            "setEnableCallStateListener", arrayOf<Any>(enable),
            SystemClock.uptimeMillis() - uptimeMillis, uptimeMillis, methodId, null, null)
    }

    override fun setEnableMediaButton(enable: Boolean) {
        val uptimeMillis = SystemClock.uptimeMillis()
        val methodId = MethodIDGenerator.generate()
        if (IPCSdkManager.isUseIpc()) {
            MethodCallLogger.logMethodExit(VoidReturn, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl",
                "setEnableMediaButton", arrayOf<Any>(enable),
                SystemClock.uptimeMillis() - uptimeMillis, uptimeMillis, methodId, null, null)
            return
        }

        QLog.logError("PlayerManagerImpl", "setEnableMediaButton: $enable")
        // The choice is only persisted here. Nothing in this method applies it to a live session.
        SimpleMMKV.getMmkv().putBoolean("key_media_button_enable", enable)
        MethodCallLogger.logMethodExit(VoidReturn, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl",
            "setEnableMediaButton", arrayOf<Any>(enable), SystemClock.uptimeMillis() - uptimeMillis,
            uptimeMillis, methodId, null, null)
    }

    /**
     * Unlike the neighbouring setters, this has no IPC check, so the preference is written in both
     * modes.
     */
    override fun setEnableMediaSessionProgress(enable: Boolean) {
        val uptimeMillis = SystemClock.uptimeMillis()
        val methodId = MethodIDGenerator.generate()
        QLog.logError("PlayerManagerImpl", "setEnableMediaSessionProgress: $enable")
        SimpleMMKV.getMmkv().putBoolean("key_media_session_progress_enable", enable)
        MethodCallLogger.logMethodExit(VoidReturn, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl",
            "setEnableMediaSessionProgress", arrayOf<Any>(enable),
            SystemClock.uptimeMillis() - uptimeMillis, uptimeMillis, methodId, null, null)
    }

    override fun setEnableReplayGain(enable: Boolean): Int {
        val uptimeMillis = SystemClock.uptimeMillis()
        val methodId = MethodIDGenerator.generate()
        if (IPCSdkManager.isUseIpc()) {
            MethodCallLogger.logMethodExit(230, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl",
                "setEnableReplayGain", arrayOf<Any>(enable), SystemClock.uptimeMillis() - uptimeMillis,
                uptimeMillis, methodId, null, null)
            return 230
        }

        QLog.logDebug("PlayerManagerImpl", "setEnableReplayGain:$enable curEnableReplayGain:$enableReplayGain")
        // Nothing happens when the requested state equals the cached one, so a repeated call
        // returns 0 without touching preferences or the player. The cached flag starts false, so
        // disabling before any enable also just returns 0.
        if (enable != enableReplayGain) {
            if (enable) {
                // A missing key yields the default "0", which parses to 0f and is refused with 500
                // (logged as PLAY_ERR_NEED_PERMISSION). A stored "1.5" passes. A value that does
                // not parse becomes null, which is not equal to 0f, so it also passes.
                val gain = SimpleMMKV.getMmkv().getString("KEY_LOUDNESS_VAL", "0")?.toFloatOrNull()
                if (gain == 0f) {
                    MLog.info("PlayerManagerImpl", "setEnableReplayGain return PLAY_ERR_NEED_PERMISSION 500")
                    MethodCallLogger.logMethodExit(500,
                        "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl", "setEnableReplayGain",
                        arrayOf<Any>(enable), SystemClock.uptimeMillis() - uptimeMillis, uptimeMillis,
                        methodId, null, null)
                    return 500
                }
            }
            // The preference is written synchronously with commit before the cached flag and the
            // player change. If edit() returns null, the write is skipped silently and the rest
            // still runs.
            IPCSPManager.getSharedPreferences().edit()?.let {
                it.putBoolean("KEY_MUSIC_LOUDNESSINSURER_UPDATE_ENABLE", enable).commit()
                MLog.info("PlayerManagerImpl", "KEY_MUSIC_LOUDNESSINSURER_UPDATE_ENABLE set:$enable")
            }

            enableReplayGain = enable
            // The caller gets the player's own result code, not 0.
            val ret = MusicPlayerHelper.getInstance().setEnableLoudnessInsurer(enable)
            MethodCallLogger.logMethodExit(ret, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl",
                "setEnableReplayGain", arrayOf<Any>(enable), SystemClock.uptimeMillis() - uptimeMillis,
                uptimeMillis, methodId, null, null)
            return ret
        }
        MethodCallLogger.logMethodExit(0, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl",
            "setEnableReplayGain", arrayOf<Any>(enable), SystemClock.uptimeMillis() - uptimeMillis,
            uptimeMillis, methodId, null, null)
        return 0
    }

    override fun setInitialSeekPos(position: Long) {
        val uptimeMillis = SystemClock.uptimeMillis()
        val methodId = MethodIDGenerator.generate()
        if (IPCSdkManager.isUseIpc()) {
            MethodCallLogger.logMethodExit(VoidReturn, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl",
                "setInitialSeekPos", arrayOf<Any>(position), SystemClock.uptimeMillis() - uptimeMillis,
                uptimeMillis, methodId, null, null)
            return
        }

        QLogEx.getPlayControlInstance().logError("PlayerManagerImpl","setInitialSeekPos $position")
        MusicPlayerHelper.getInstance().setInitialSeekPos(position)
        MethodCallLogger.logMethodExit(VoidReturn, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl",
            "setInitialSeekPos", arrayOf<Any>(position), SystemClock.uptimeMillis() - uptimeMillis,
            uptimeMillis, methodId, null, null)
    }

    override fun setLastPlayListLimitedSize(size: Int): Int {
        // Sizes 1 to 99 inclusive are accepted. For example, 0 or 100 returns -1 and changes
        // nothing.
        if(size !in 1..99){
            return -1
        }
        // The limit is applied on an IO coroutine, so 0 is returned before the new size takes
        // effect.
        AppScope.launchIO {
            MusicPlayerHelper.getInstance().setLastPlayListLimitedSize(size)
        }
        return 0
    }

    override fun setMediaSessionActivityName(activityName: String) {
        RemoteControlManager.getInstance().setActivityName(activityName)
    }

    override fun setPlayKey(key: Int): Int {
        if (IPCSdkManager.isUseIpc()) {
            return 230
        }

        // Outside IPC mode the key is stored and 0 is always returned. In IPC mode 230 is returned
        // and the key is ignored.
        PlayKeyManager.setPlayKey(key)
        return 0
    }

    override fun setPlayLyricCallback(callback: PlayLyricCallback?) {
        if (IPCSdkManager.isUseIpc()) {
            return
        }

        // Only the first registered ILyricParseService receives the callback. If none is
        // registered, the callback is dropped and only logged.
        val lyricService = HologramManager.getAllServices().filterIsInstance<ILyricParseService>().firstOrNull()
        if (lyricService != null) {
            lyricService.setLyricSource(callback)
        } else {
            MLog.info("PlayerManagerImpl", "setPlayLyricCallback error")
        }
        MLog.debug("PlayerManagerImpl", "setPlayLyricCallback:$callback")
    }

    override fun setPlayMode(playMode: Int): Int {
        val uptimeMillis = SystemClock.uptimeMillis()
        val methodId = MethodIDGenerator.generate()
        // This is logged before the IPC branch, so it also appears for calls forwarded over IPC.
        QLogEx.getPlayControlInstance().logError("PlayerManagerImpl","setPlayMode playMode $playMode")
        if (IPCSdkManager.isUseIpc()) {
            // In IPC mode the call goes to the IPC player. If that player is unavailable, 230 is
            // returned.
            val ipcRet = getIpcPlayerImpl()?.setPlayMode(playMode) ?: 230
            MethodCallLogger.logMethodExit(ipcRet,
                "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl", "setPlayMode",
                arrayOf<Any>(playMode), SystemClock.uptimeMillis() - uptimeMillis, uptimeMillis, methodId,
                null, arrayOf("com.tencent.qqmusic.openapisdk.model.insight.IPlayReturnCodeAnalyzeLogic"))
            return ipcRet
        }
        // 电台播放分类不支持该方法
        if (MusicPlayerHelper.getInstance().isRadioPlay &&
            playMode != 100 &&
            playMode != 101 &&
            playMode != 103
        ) {
            QLogEx.getPlayControlInstance().logError("PlayerManagerImpl","[setPlayMode] Play radio PLAY_ERR_UNSUPPORT")
            MethodCallLogger.logMethodExit(4, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl",
                "setPlayMode", arrayOf<Any>(playMode), SystemClock.uptimeMillis() - uptimeMillis,
                uptimeMillis, methodId, null,
                arrayOf("com.tencent.qqmusic.openapisdk.model.insight.IPlayReturnCodeAnalyzeLogic"))
            return 4
        }
        // The change runs through the command dispatcher, and its return value becomes the
        // method's result.
        val ret = PlayerCommandDispatcher.submitCommand("setPlayMode") {
            MusicPlayerHelper.getInstance().setPlayMode(playMode)
        }
        MethodCallLogger.logMethodExit(ret, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl",
            "setPlayMode", arrayOf<Any>(playMode), SystemClock.uptimeMillis() - uptimeMillis,
            uptimeMillis, methodId, null,
            arrayOf("com.tencent.qqmusic.openapisdk.model.insight.IPlayReturnCodeAnalyzeLogic"))
        return ret
    }

    override fun setPlayProgressCallback(callback: PlayProgressCallback?) {
        if (IPCSdkManager.isUseIpc()) {
            return
        }

        // A null callback unregisters the progress listener. Any non-null callback registers it.
        // The listener is this object, which reports through the stored playProgressCallback.
        if (callback == null) {
            MusicPlayerHelper.getInstance().removeProgressListener(musicProgressChangedInterface)
        } else {
            MusicPlayerHelper.getInstance().addProgressListener(musicProgressChangedInterface)
        }
        playProgressCallback = callback
        MLog.debug("PlayerManagerImpl", "setPlayProgressCallback:$callback")
    }

    override fun setPlayRadioCallback(callback: PlayRadioCallBack?) {
        if (IPCSdkManager.isUseIpc()) {
            return
        }

        // Only the reference is stored. Setting null clears it without unregistering anything.
        playRadioCallBack = callback
        MLog.debug("PlayerManagerImpl", "setPlayRadioCallback:$callback")
    }

    override fun setPlaySpeed(speed: Float, playSpeedType: PlaySpeedType): Int {
        val uptimeMillis = SystemClock.uptimeMillis()
        val methodId = MethodIDGenerator.generate()
        if (IPCSdkManager.isUseIpc()) {
            MethodCallLogger.logMethodExit(230, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl",
                "setPlaySpeed", arrayOf<Any>(speed, playSpeedType),
                SystemClock.uptimeMillis() - uptimeMillis, uptimeMillis, methodId, null, null)
            return 230
        }

        // The speed type is passed on by its enum name, so renaming a PlaySpeedType constant
        // changes what PlaySpeed receives.
        val ret = PlaySpeed.getInstanceLazy().setPlaySpeed(speed, playSpeedType.name)
        QLog.logDebug("PlayerManagerImpl", "setPlaySpeed ret = $ret, speed = $speed, playSpeedType = ${playSpeedType.name}")
        MethodCallLogger.logMethodExit(ret, "com/tencent/qqmusic/qplayer/core/PlayerManagerImpl",
            "setPlaySpeed", arrayOf<Any>(speed, playSpeedType),
            SystemClock.uptimeMillis() - uptimeMillis, uptimeMillis, methodId, null, null)
        return ret
    }
}
