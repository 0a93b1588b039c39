/*
 * Starts the music SDK with a config built from app build flags, then hands this object to the SDK
 * player as its special-need callback and sets SDK logging, and finally logs and reports how long
 * it took. The registration and log settings come after OpenApiSDK.init and reach the SDK through
 * its player and log APIs. The two overrides are what the player reads back to turn off metadata
 * support and to choose which player features are on.
 */
package com.alibaba.wow.audioplay.channel.qmsdk

import android.content.Context
import com.alibaba.wireless.security.aopsdk.replace.android.os.Build
import com.alibaba.wow.audioplay.util.AudioSLSLogUtils
import com.alibaba.wow.baseutil.app.WowApp
import com.taobao.tao.log.TLog
import com.tencent.qqmusic.innovation.common.util.DeviceUtils
import com.tencent.qqmusic.openapisdk.core.InitConfig
import com.tencent.qqmusic.openapisdk.core.OpenApiSDK
import com.tencent.qqmusic.openapisdk.core.network.NetworkTimeoutConfig
import com.tencent.qqmusic.openapisdk.core.player.IMediaMetaDataInterface
import com.tencent.qqmusic.openapisdk.core.player.ISDKSpecialNeedInterface
import com.tencent.qqmusic.openapisdk.core.player.PlayerModuleFunctionConfigParam
import com.tencent.qqmusic.playerinsight.CustomInsightConfig

class QMSDKInit : ISDKSpecialNeedInterface() {

    private val appId = "YOUR_APP_ID"
    private val appKey = "YOUR_APP_KEY"

    fun init(context: Context) {
        val start = System.currentTimeMillis()

        // True for debug or beta builds; it drives the crash, insight and SDK log flags below.
        val debugMode = WowApp.isDebug() || WowApp.isBeta()
        OpenApiSDK.init(buildInitConfig(context, debugMode))
        registerSpecialNeedInterface()
        applyLogSettings(debugMode)

        TLog.logv(
            "AudioPlay",
            "QMSDK",
            "initQMSDK: ${System.currentTimeMillis() - start}ms debugMode: $debugMode"
        )
        // The elapsed time is read again here, so the reported cost can be a few ms above the
        // logged one.
        AudioSLSLogUtils.reportSdkInitCost(System.currentTimeMillis() - start)
    }

    private fun buildInitConfig(context: Context, debugMode: Boolean): InitConfig {
        val timeoutConfig = NetworkTimeoutConfig(5, 5, 5, 5)
        return InitConfig(context, appId, appKey, DeviceUtils.getAndroidID(), true, false).apply {
            appForeground = WowApp.isForeground()
            enableExcellentQualityAi = false
            // Both crash flags follow debugMode, so both are off in release builds.
            crashConfig = InitConfig.CrashConfig(debugMode, debugMode)
            deviceConfigInfo.apply {
                hardwareInfo = Build.getMODEL()
                lowMemoryMode = false
                deviceType = 1
                brand = android.os.Build.BOARD
            }
            // The first flag follows debugMode, but the second is set only in debug builds, so
            // beta builds get the first flag without the second.
            insightConfig = CustomInsightConfig(debugMode, WowApp.isDebug(), false)
            enableBluetoothListener = true
            networkTimeoutConfig = timeoutConfig
            // Multi-channel is enabled only on API level 32 and above.
            isMutiChannel = android.os.Build.VERSION.SDK_INT >= 32
            needWnsPushService = false
        }
    }

    private fun registerSpecialNeedInterface() {
        // Passing this lets the SDK call getMetaDataInterface and getFunctionConfigParam below.
        OpenApiSDK.getPlayerApi().setSDKSpecialNeedInterface(this)
    }

    private fun applyLogSettings(debugMode: Boolean) {
        OpenApiSDK.getLogApi().apply {
            setConsoleLogEnable(debugMode)
            setDebugLogEnable(debugMode)
        }
    }

    override fun getMetaDataInterface(): IMediaMetaDataInterface {
        return object : IMediaMetaDataInterface {
            override fun isSupported(): Boolean = false
        }
    }

    override fun getFunctionConfigParam(): PlayerModuleFunctionConfigParam {
        // Starts from the superclass defaults and overrides just these flags: song cache,
        // notification and play speed on; focus listener, media session and replay gain off.
        return super.getFunctionConfigParam().apply {
            isSongCacheEnabled = true
            isNotificationEnabled = true
            isPlaySpeedEnabled = true
            isFocusListener = false
            isMediaSessionEnabled = false
            isReplayGain = false
        }
    }
}
