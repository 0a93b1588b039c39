/*
 * Sets up the player side of the SDK, but only when the init config asks for a player. It plugs in
 * the playback storage provider and registers the player, song cache, vocal accompany, equalizer
 * and music therapy implementations with Global. It then applies player config and initializes the
 * player module and player preferences. initPlayerConfig derives channel and config-prefix
 * settings from the init config and from values saved in SimpleMMKV. The launch report is handed
 * to PlayerConnectedManager.runWhenConnected rather than sent inline.
 */
package com.tencent.qqmusic.openapisdk.core.startup.task

import android.os.Build
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.mediaplayer.AudioPlayerConfigure
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.player.PlayerModuleApi
import com.tencent.qqmusic.openapisdk.business_common.utils.DeltaTime
import com.tencent.qqmusic.openapisdk.business_common.utils.PlayerConnectedManager
import com.tencent.qqmusic.openapisdk.core.OpenApiSDK
import com.tencent.qqmusic.openapisdk.core.player.SongCacheApi
import com.tencent.qqmusic.openapisdk.core.player.VocalAccompanyApi
import com.tencent.qqmusic.openapisdk.core.player.musictherapy.MusicTherapyApi
import com.tencent.qqmusic.openapisdk.core.startup.report.SDKLaunchReport
import com.tencent.qqmusic.qplayer.core.impl.soundeffects.EqualizerApiImpl
import com.tencent.qqmusic.qplayer.core.playspeed.PlaySpeed
import com.tencent.qqmusic.qplayer.core.storage.PlaybackStorageProvider
import com.tencent.qqmusic.qplayer.core.utils.pref.QQPlayerPreferencesNew
import com.tencent.qqmusiccommon.SimpleMMKV
import com.tencent.qqmusiccommon.storage.PlaybackModuleStorageProvider
import com.tencent.qqmusicplayerprocess.QQMusicConfigNew
import com.tencent.qqmusicplayerprocess.util.DTSUtil
import com.tencent.qqmusicplayerprocess.util.DolbyUtil
import com.tencent.qqmusicplayerprocess.util.PlayerProcessHelper

class PlayerProcessTask : BaseSyncTask(TAG) {
    companion object {
        private const val TAG = "PlayerProcessTask"
    }

    /**
     * Combines the init config with values stored in SimpleMMKV to configure AudioPlayerConfigure
     * and QQMusicConfigNew, then gives PlayerProcessHelper the PlaySpeed instance.
     */
    private fun initPlayerConfig() {
        val isMultiChannel = initConfig.isMutiChannel
        // A missing or null stored appId falls back to "0", which is not in the special set, so it
        // counts as non-special.
        val savedAppId =
            SimpleMMKV.mmkv.getString("Init_config_appId_key", "0") ?: "0"
        val isSpecial = isSpecialAppId(savedAppId)

        MLog.info(TAG, "setIgnoreAPILevelForChannelOver10 $isMultiChannel")
        // 特定appId在API 32以下，或多通道设备时，忽略10通道以上的API级别限制
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S_V2 && isSpecial || initConfig.isMutiChannel) {
            AudioPlayerConfigure.setIgnoreAPILevelForChannelOver10(true)
        }
        // A null opiAppId gives an empty config prefix.
        QQMusicConfigNew.setConfigPrefix(initConfig.opiAppId ?: "")
        QQMusicConfigNew.setServiceState(Global.versionCode)
        // Reads the stored network-checker flag and defaults to false when it was never saved.
        QQMusicConfigNew.setSandboxed(
            SimpleMMKV.mmkv.getBoolean("Init_key_config_useNetworkChecker", false)
        )
        PlayerProcessHelper.getInstance().setPlaySpeedInterface(PlaySpeed.instance)
    }

    private fun isSpecialAppId(appId: String): Boolean {
        // Exact string match against a fixed one-element set; any other value, including "0",
        // returns false.
        val specialIds = setOf("2000000292")
        return specialIds.contains(appId)
    }

    private fun reportLaunch() {
        SDKLaunchReport.reportLaunchEnd()
    }

    override fun doWork() {
        // With isNeedPlayer false, the whole task is a no-op: no APIs are registered and no player
        // config is applied.
        if (initConfig.isNeedPlayer) {
            PlaybackModuleStorageProvider.setStorageProvider(PlaybackStorageProvider)
            DolbyUtil.forceDisable = Global.isSdkInitialized
            DTSUtil.forceDisable = Global.isSdkStarted
            // The PlayerModuleApi is registered here, before any Global.getPlayerModuleApi() call
            // in this method.
            Global.putApiImpl(
                PlayerModuleApi::class.java,
                PlayerModuleApi(
                    OpenApiSDK.playerApiImpl,
                    OpenApiSDK.playerApiImpl,
                    OpenApiSDK.playerObserverApi,
                    OpenApiSDK.playerObserverApi
                )
            )
            Global.putApiImpl(SongCacheApi::class.java, OpenApiSDK.songCacheImpl)
            Global.putApiImpl(VocalAccompanyApi::class.java, OpenApiSDK.vocalAccompanyApiImpl)
            Global.putApiImpl(EqualizerApiImpl::class.java, OpenApiSDK.equalizerApiImpl)
            Global.putApiImpl(MusicTherapyApi::class.java, OpenApiSDK.musicTherapyImpl)

            // Marks the start of player-process init before config and module init run.
            DeltaTime.mark("PLAYER_PROCESS_INIT")
            initPlayerConfig()

            // The Bluetooth listener setting is applied before init is called on the module.
            Global.getPlayerModuleApi()
                .setEnableBluetoothListener(initConfig.enableBluetoothListener)
            Global.getPlayerModuleApi()
                .init(context, initConfig.networkChecker)
            QQPlayerPreferencesNew.initialize(context)
            // The launch-end report is not sent inline; it runs through PlayerConnectedManager
            // once its connected condition is met.
            PlayerConnectedManager.runWhenConnected {
                reportLaunch()
            }
            // Stored as the text "true" or "false", not as a boolean.
            SimpleMMKV.mmkv.putString(
                "KEY_EXCELLENT_USE_AI",
                initConfig.enableExcellentQualityAi.toString()
            )
        }
    }
}
