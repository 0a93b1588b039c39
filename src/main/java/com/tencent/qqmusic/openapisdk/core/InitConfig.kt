/*
 * Holds the settings an app passes when it starts the SDK: credentials, device id, player and
 * service switches, the log directory, and crash, network, account and device options. The primary
 * constructor takes the core values, and callers set the body properties afterwards. Two secondary
 * constructors turn the player and the foreground service on and turn the other switches off. The
 * companion stores the SDK's init process name in two static fields, and toString masks the app
 * key.
 */
package com.tencent.qqmusic.openapisdk.core

import android.content.Context

import androidx.annotation.Keep

import com.tencent.config.ProcessUtil
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.core.network.INetworkCheckInterface
import com.tencent.qqmusic.openapisdk.core.network.NetworkTimeoutConfig
import com.tencent.qqmusic.openapisdk.core.player.ISDKSpecialNeedInterface
import com.tencent.qqmusic.playerinsight.CustomInsightConfig

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * opiAppId and opiAppKey may stay null or blank here, because OpenAPIUtil.loadCredentials fills
 * both from BuildSDKConfig when neither is set. context, opiAppKey and appCallback are transient,
 * so JVM serialization skips them.
 */
@Keep
data class InitConfig(
    @Transient var context: Context,
    var opiAppId: String? = "",//私有化的appid
    @Transient var opiAppKey: String? = "",//私有化的appKey
    val opiDeviceId: String,
    var isNeedPlayer: Boolean,
    var isUseForegroundService: Boolean = true, //默认使用前台服务
    var logFileDir: String? = null,
    var isMutiChannel: Boolean = false,//是否是多渠道
    //是否跳入车机模式
    var isShowCarMode: Boolean = false,
    var insightConfig: CustomInsightConfig = CustomInsightConfig(false, false),// 初始化Insight配置项
) {

    //默认模式
    var accountMode: Int = AccountMode.MUSIC

    var enableBluetoothListener = false

    //杜比播放是否使用MediaPlayer, 默认false
    var useMediaPlayerWhenPlayDolby: Boolean = false

    /**
     * OpenAPIUtil.saveInitConfig persists only whether this is non-null, not the checker itself.
     */
    var networkChecker: INetworkCheckInterface? = null
    var sdkSpecialNeedInterface: ISDKSpecialNeedInterface? = null
    @Transient
    var appCallback: IAPPCallback = DefaultAPPCallback()
    var appForeground: Boolean = true

    var enableExcellentQualityAi: Boolean =
        true

    /**
     * The default config turns on both native crash reporting and ANR reporting.
     */
    var crashConfig: CrashConfig = CrashConfig.createDefault()
    var networkTimeoutConfig: NetworkTimeoutConfig = NetworkTimeoutConfig.createDefault()

    var deviceConfigInfo: DeviceConfigInfo = DeviceConfigInfo()

    var needWnsPushService = true

    /**
     * The annotation has source retention, so it only marks which Int values accountMode takes: 0
     * MUSIC (the default), 1 IOT and 2 PARTNER_INDEPENDENT.
     */
    @Retention(AnnotationRetention.SOURCE)
    annotation class AccountMode {
        companion object {
            const val MUSIC = 0
            const val IOT = 1
            const val PARTNER_INDEPENDENT = 2
        }
    }

    @Keep
    data class CrashConfig(
        val enableNativeCrashReport: Boolean,
        val enableAnrReport: Boolean
    ) {
        companion object {
            fun createDefault(): CrashConfig {
                return CrashConfig(true, true)
            }
        }
    }

    @Keep
    class DefaultAPPCallback : IAPPCallback {

        override fun getProfileTag(): String = ""

    }

    /**
     * Replaces opiAppKey with * so logs do not expose the key, and prints only lowMemoryMode from
     * deviceConfigInfo. Fields such as logFileDir and insightConfig are left out. The generated
     * equals and hashCode still compare only the primary constructor properties.
     */
    override fun toString(): String {
        return "InitConfig(context=$context, opiAppId='$opiAppId', opiAppKey=*, opiDeviceId='$opiDeviceId', " +
                "isNeedPlayer=$isNeedPlayer, isUseForegroundService=$isUseForegroundService, " +
                "crashConfig=$crashConfig, networkTimeoutConfig: $networkTimeoutConfig, accountMode: $accountMode，" +
                " deviceInfo:${deviceConfigInfo.lowMemoryMode}, needWnsPushService: $needWnsPushService)"
    }

    companion object {
        /**
         * Has the same effect as applyInitSdkProcessName, to which it delegates.
         */
        @JvmStatic
        fun setInitSDKProcessName(initSdkProcessName: String) {
            applyInitSdkProcessName(initSdkProcessName)
        }

        @JvmStatic
        fun applyInitSdkProcessName(initSdkProcessName: String) {
            Global.sdkInitProcessName = initSdkProcessName
            ProcessUtil.customProcessSuffix = initSdkProcessName
        }
    }

    /**
     * Takes explicit credentials, with the player and the foreground service on and multi-channel
     * and car mode off.
     */
    constructor(context: Context, opiAppId: String, opiAppKey: String,
                opiDeviceId: String) : this(
        context,
        opiAppId,
        opiAppKey,
        opiDeviceId, isNeedPlayer = true,
        isUseForegroundService = true, logFileDir = null,
        isMutiChannel = false, isShowCarMode = false
    )

    /**
     * Passes blank credentials, so loadCredentials will read APP_ID and APP_KEY from
     * BuildSDKConfig.
     */
    constructor(context: Context, opiDeviceId: String) : this(
        context,
        "",
        "", opiDeviceId, isNeedPlayer = true,
        isUseForegroundService = true,
        logFileDir = null, isMutiChannel = false, isShowCarMode = false
    )

}
