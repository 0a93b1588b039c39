/*
 * Serves as the process-wide entry point of the SDK. `init` configures the player, MMKV storage
 * and boot loaders on the calling thread, starts provider setup in the background, sets
 * `initialized` and then runs the queued init-end callbacks. Every getter except `getLocalSongAPI`
 * first calls `checkDestroy`, then returns an implementation that is created lazily on first use
 * or fetched from `Global` or `HologramManager`. `destroy` clears the flag and tears the modules
 * down in a fixed order. The getters throw `SDKException` before the first successful `init` and
 * after `destroy`, so callers must initialize first.
 */
package com.tencent.qqmusic.openapisdk.core

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.os.SystemClock

import androidx.annotation.Keep

import com.tencent.config.PlayerConfig
import com.tencent.config.PlayerInit
import com.tencent.config.ProcessUtil
import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.innovation.common.util.soloader.SoLibraryManager
import com.tencent.qqmusic.insight.ConsolePrinter
import com.tencent.qqmusic.insight.InsightLevel
import com.tencent.qqmusic.insight.SDKInsight
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.business_common.event.BusinessEventHandler
import com.tencent.qqmusic.openapisdk.business_common.event.GlobalEventHandler
import com.tencent.qqmusic.openapisdk.business_common.network.traffic.TrafficApiImpl
import com.tencent.qqmusic.openapisdk.business_common.utils.DeltaTime
import com.tencent.qqmusic.openapisdk.business_common.utils.ReportUtils
import com.tencent.qqmusic.openapisdk.business_common.utils.Utils
import com.tencent.qqmusic.openapisdk.core.download.DownloadApi
import com.tencent.qqmusic.openapisdk.core.log.LogApi
import com.tencent.qqmusic.openapisdk.core.login.IPartnerLogin
import com.tencent.qqmusic.openapisdk.core.login.LoginApi
import com.tencent.qqmusic.openapisdk.core.openapi.ILocalSongAPI
import com.tencent.qqmusic.openapisdk.core.openapi.OpenApi
import com.tencent.qqmusic.openapisdk.core.other.OtherApi
import com.tencent.qqmusic.openapisdk.core.player.IVoyageFunctionApi
import com.tencent.qqmusic.openapisdk.core.player.PlayerApi
import com.tencent.qqmusic.openapisdk.core.player.PlayerObserverApi
import com.tencent.qqmusic.openapisdk.core.player.SongCacheApi
import com.tencent.qqmusic.openapisdk.core.player.VocalAccompanyApi
import com.tencent.qqmusic.openapisdk.core.player.ai.AIGlobalListenTogetherApi
import com.tencent.qqmusic.openapisdk.core.player.ai.AIListenTogetherApi
import com.tencent.qqmusic.openapisdk.core.player.musictherapy.MusicTherapyApi
import com.tencent.qqmusic.openapisdk.core.player.soundeffects.EqualizerApi
import com.tencent.qqmusic.openapisdk.core.player.soundeffects.SoundEffectApi
import com.tencent.qqmusic.openapisdk.core.report.ReportApi
import com.tencent.qqmusic.openapisdk.core.startup.report.SDKLaunchReport
import com.tencent.qqmusic.openapisdk.core.startup.task.project.BootLoaderManager
import com.tencent.qqmusic.openapisdk.core.traffic.TrafficApi
import com.tencent.qqmusic.openapisdk.hologram.HologramManager
import com.tencent.qqmusic.openapisdk.hologram.IProvider
import com.tencent.qqmusic.openapisdk.hologram.service.IAIFunctionService
import com.tencent.qqmusic.openapisdk.hologram.service.IFireEyeApmService
import com.tencent.qqmusic.openapisdk.hologram.service.IService
import com.tencent.qqmusic.openapisdk.hologram.service.IWnsService
import com.tencent.qqmusic.openapisdk.player_impl.SongCacheImpl
import com.tencent.qqmusic.playerinsight.PlayerInsight
import com.tencent.qqmusic.qplayer.baselib.lifecycle.AppLifeCycleManager
import com.tencent.qqmusic.qplayer.baselib.util.AppScope
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.core.PlayerManagerImpl
import com.tencent.qqmusic.qplayer.core.download.DownloadImpl
import com.tencent.qqmusic.qplayer.core.impl.AIGlobalListenTogetherManager
import com.tencent.qqmusic.qplayer.core.impl.AIListenTogetherManager
import com.tencent.qqmusic.qplayer.core.impl.PlayerVisualizerImpl
import com.tencent.qqmusic.qplayer.core.impl.VocalAccompanyImpl
import com.tencent.qqmusic.qplayer.core.impl.musictherapy.MusicTherapyImpl
import com.tencent.qqmusic.qplayer.core.impl.soundeffects.EqualizerApiImpl
import com.tencent.qqmusic.qplayer.core.impl.soundeffects.SoundEffectApiImpl
import com.tencent.qqmusic.qplayer.core.player.MusicRadioControl
import com.tencent.qqmusic.qplayer.core.player.PlayerObserverImpl
import com.tencent.qqmusic.qplayer.core.storage.PlaybackStorageProvider
import com.tencent.qqmusic.qplayer.core.utils.pref.QQPlayerPreferencesNew
import com.tencent.qqmusic.qplayer.impl.cyclone.CycloneImpl
import com.tencent.qqmusic.qplayer.impl.cyclone.NetworkRequestApiImpl
import com.tencent.qqmusic.qplayer.impl.other.OtherImpl
import com.tencent.qqmusic.qplayer.log.LogApiImpl
import com.tencent.qqmusic.qplayer.logininfo.LoginManagerImpl
import com.tencent.qqmusic.qplayer.openapi.OpenApiImpl
import com.tencent.qqmusic.qplayer.openapi.PartnerLoginImpl
import com.tencent.qqmusic.qplayer.report.ReportApiImpl
import com.tencent.qqmusic.qplayer.report.report.ExitReport
import com.tencent.qqmusic.qplayer.report.report.LaunchReport
import com.tencent.qqmusic.sharedfileaccessor.SPBridge
import com.tencent.qqmusiccommon.SimpleMMKV
import com.tencent.qqmusicplayerprocess.QQMusicConfigNew
import com.tencent.qqmusicplayerprocess.util.MMKVSP

import java.util.concurrent.CopyOnWriteArrayList

/**
 * `Keep` stops code shrinkers from removing or renaming this object, which host apps reach by name
 * through the public API.
 */
@Keep
object OpenApiSDK {
    private const val TAG = "OpenApiSDK"

    /**
     * Assigned only inside `init(InitConfig)` after the process and duplicate checks pass; reading
     * it earlier throws `UninitializedPropertyAccessException`.
     */
    lateinit var initConfig: InitConfig

    /**
     * `destroy` unregisters this manager and resets it to null, so a later `destroy` or re-init
     * does not touch the old instance.
     */
    @SuppressLint("StaticFieldLeak")
    internal var appLifeCycleManager: AppLifeCycleManager? = null

    /**
     * Read by getters on any thread without locking. It is set true at the end of `init` and false
     * as the first step of `destroy`, so a second `destroy` returns at once.
     */
    @Volatile
    private var initialized = false

    /**
     * These implementations are built on the first getter call, not during `init`; Kotlin's
     * default synchronized `lazy` gives one instance per process even when first calls race.
     * `destroy` does not reset them, so a re-init reuses the same objects.
     */
    internal val playerObserverApi by lazy { PlayerObserverImpl() }
    internal val playerApiImpl by lazy { PlayerManagerImpl(PlayerVisualizerImpl()) }
    internal val vocalAccompanyApiImpl by lazy { VocalAccompanyImpl() }
    internal val equalizerApiImpl by lazy { EqualizerApiImpl() }
    internal val musicTherapyImpl by lazy { MusicTherapyImpl() }
    internal val soundEffectApiImpl by lazy { SoundEffectApiImpl() }
    /**
     * Refers to a singleton object directly rather than through `lazy`, so it exists as soon as
     * `OpenApiSDK` is loaded.
     */
    internal val aiListenTogetherImpl: AIListenTogetherManager = AIListenTogetherManager

    internal val aiGlobalListenTogetherImpl: AIGlobalListenTogetherManager = AIGlobalListenTogetherManager

    internal val openApiImpl by lazy { OpenApiImpl() }
    internal val reportApiImpl by lazy { ReportApiImpl() }
    internal val loginApiImpl by lazy { LoginManagerImpl() }
    private val logApiImpl by lazy { LogApiImpl() }
    internal val cycloneImpl by lazy { CycloneImpl() }
    internal val otherApi by lazy { OtherImpl() }
    internal val songCacheImpl by lazy { SongCacheImpl }
    internal val partnerApi by lazy { PartnerLoginImpl }
    internal val downloadApi by lazy { DownloadImpl() }
    internal val trafficApi by lazy { TrafficApiImpl() }
    internal val networkRequestApi by lazy { NetworkRequestApiImpl() }
    private val localSongApi: ILocalSongAPI?  by lazy { null }
    /**
     * Read once when the object is initialized; later changes to `Global.isSdkEnabled` are not
     * reflected here.
     */
    val isNewProtocol = Global.isSdkEnabled
    /**
     * 初始化流程结束的回调
     */
    interface InitEndCallback {
        /**
         * 初始化结束回调
         */
        fun onInitEnd()
    }

    /**
     * Runs when `OpenApiSDK` is first touched, even by a getter that then throws, so
     * `PlayerInsight` is ready before `init` is ever called.
     */
    init {
        PlayerInsight.init()
    }

    /**
     * Copy-on-write, so the IO coroutine in `notifyInitEnd` iterates a snapshot while
     * `addInitEndCallback` may add to it, without a `ConcurrentModificationException`.
     */
    private val mInitCallbacks: MutableList<InitEndCallback> = CopyOnWriteArrayList()

    //region public api
    @JvmStatic
    fun init(
        context: Context,
        opiAppId: String,
        opiAppKey: String,
        opiDeviceId: String,
        isUseForegroundService: Boolean = true
    ): Int {
        // Wraps the four credentials in an `InitConfig`, with `true` fixed as its fifth argument,
        // and returns the same codes as the main overload.
        return init(
            InitConfig(
                context,
                opiAppId,
                opiAppKey,
                opiDeviceId,
                true,
                isUseForegroundService
            )
        )
    }

    /**
     * Scans the registered providers in order and returns the first that is a `T`, or null when
     * none match; `reified` makes the `filterIsInstance` type check possible at runtime.
     */
    @Suppress("UNCHECKED_CAST")
    inline fun <reified T : IProvider> getProviderByClass(): T? {
        return (HologramManager.providers.filterIsInstance<T>().firstOrNull())
    }

    @JvmStatic
    fun init(initConfig: InitConfig): Int {
        // Return codes are 1 when called outside the SDK init process, 2 when already initialized,
        // and 0 on success. Neither early return changes any state.
        if(!Global.isSdkInitProcess()){
            QLog.w(TAG, "只用在主进程初始化SDK")
            return 1
        }

        if (initialized) {
            QLog.w(TAG, "已经初始化SDK")
            return 2
        }
        // A second mark with the same key, after `notifyInitEnd`, brackets the whole init.
        DeltaTime.mark("SDK_INIT")
        ConsolePrinter.print(
            "OpenApiSDK", "<---------------本次核心日志开始--------------->", InsightLevel.E,
            false
        )
        // The player is configured first, with fixed identity values rather than values from
        // `initConfig`.
        PlayerInit.init(
            PlayerConfig.Builder()
                .packageName("com.tencent.qqmusic.qplayer")
                .clientType(11)
                .appVersion(6080304)
                .storageProvider(PlaybackStorageProvider)
                .appName("QPlayEdge")
                .getConfig()
        )
        // Reads the parameter, not the property, because the property is only assigned further
        // down.
        PlayerManagerImpl.mainSpecialNeedInterface = initConfig.sdkSpecialNeedInterface
        QQMusicConfigNew.setLowMemoryMode(true)
        QQMusicConfigNew.setRealtimeP2p(true)
        QQMusicConfigNew.setPluginEnabled(true)
        val start = System.currentTimeMillis()
        DeltaTime.setBaseTime(SystemClock.elapsedRealtime())

        val mmkv = SimpleMMKV.mmkv
        // The same MMKV instance is passed for both storage arguments.
        MMKVSP.initStorage(mmkv, mmkv)

        this.initConfig = initConfig
        // Both global flags are copied from the config before the boot loaders run.
        Global.isMonitorEnabled = initConfig.isShowCarMode
        Global.isSdkReady = initConfig.needWnsPushService
        if (Global.isMonitorEnabled) {
            QLog.d(TAG, "init sdk in showCarMode")
        }
        QLog.d(
            TAG,
            "QQMusic SDK start, ver:${Global.versionName}, processName:${ProcessUtil.getCachedProcessName(
                UtilContext.getApp()
            )},  initConfig:${initConfig}"
        )
        SDKLaunchReport.isMainThread = Utils.isMainThread()

        // Runs synchronously on the caller's thread. `HologramManager.init` below is launched on a
        // background scope, so providers and services may still be missing when `init` returns or
        // when init-end callbacks fire.
        BootLoaderManager.initMainProcessProject(initConfig.context)

        AppScope.launchBackground {
            HologramManager.init(initConfig.context, Global.isSdkInitProcess())
        }
        BootLoaderManager.initBootLoader(initConfig.context)
        Global.isReportingEnabled = true
        // Set before `notifyInitEnd`, so a callback registered from now on runs immediately
        // instead of being queued into a list that is about to be cleared.
        initialized = true
        notifyInitEnd()
        DeltaTime.mark("SDK_INIT")
        // Wall-clock milliseconds, logged only; the `DeltaTime` base above uses `elapsedRealtime`
        // instead.
        val end = System.currentTimeMillis()
        QLog.d(TAG, "SDK 初始化完成 cost:${end - start}")
        return 0
    }

    /**
     * Returns the SDK object, so calls can be chained, for example
     * `addProvider(a).addProvider(b)`.
     */
    fun addProvider(provider: IProvider): OpenApiSDK {
        HologramManager.addProvider(provider)
        return OpenApiSDK
    }

    fun initProvider(context: Context, providers: List<IProvider>, args: Bundle? = null) {
        HologramManager.initProviders(context, providers, args)
    }

    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T : IProvider> getProviderByClass(provider: Class<T>): T? {
        return HologramManager.getProvider(provider)
    }

    /**
     * `providerClass` is only logged. The reified `T` selects the service, and only the first
     * match is removed; the result is false when none is registered.
     */
    inline fun <reified T : IService> removeServiceByClass(providerClass: Class<T>): Boolean {
        MLog.info("HologramManager", "[removeService] $providerClass")
        val service = HologramManager.services.filterIsInstance<T>().firstOrNull()
        return if (service != null) HologramManager.services.remove(service) else false
    }

    /**
     * Reports the misuse before throwing. The same exception covers both "never initialized" and
     * "already destroyed".
     */
    private fun checkDestroy() {
        if (!initialized) {
            ReportUtils.report("checkDestroy")
            throw SDKException("SDK已销毁或未初始化")
        }
    }

    @Throws(NoImplFoundException::class)
    @JvmStatic
    fun destroy() {
        // The flag is cleared before teardown, so getters called from other threads during
        // teardown already throw `SDKException`.
        if (!initialized) {
            return
        }
        initialized = false
        QLog.d(TAG, "SDK Destroy")
        HologramManager.destroy()
        MusicRadioControl.unregister()
        appLifeCycleManager?.unregister()
        appLifeCycleManager = null
        // The player module is used twice: its notification is switched off before the other
        // modules stop, and it is destroyed only at the very end.
        Global.getPlayerModuleApi().enableNotification(false)
        Global.getOpenApiModule().clearCache()

        Global.getVocalAccompanyApi().destroy()
        Global.getListenTogetherModule().destroy()

        musicTherapyImpl.onDestroy()
        SoLibraryManager.release()

        QQPlayerPreferencesNew.release()
        SPBridge.getInstance().release()
        UtilContext.release()

        Global.getPlayerModuleApi().destroy()
        Global.isReportingEnabled = false
    }

    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T> getAIFunctionApi(clazz: Class<T>): T? {
        // Returns null when no `IAIFunctionService` is registered, which can happen while the
        // background `HologramManager.init` is still running.
        checkDestroy()
        val service =
            HologramManager.services.filterIsInstance<IAIFunctionService>()
                .firstOrNull()
        return service?.getServiceInstance(clazz)
    }

    @JvmStatic
    fun getAIGlobalListenTogetherApi(): AIGlobalListenTogetherApi {
        checkDestroy()
        return aiGlobalListenTogetherImpl
    }

    @JvmStatic
    fun getAIListenTogetherApi(): AIListenTogetherApi {
        checkDestroy()
        return aiListenTogetherImpl
    }

    @JvmStatic
    fun getDownloadApi(): DownloadApi {
        checkDestroy()
        return downloadApi
    }

    @JvmStatic
    fun getEqualizerApi(): EqualizerApi {
        checkDestroy()
        return equalizerApiImpl
    }

    @JvmStatic
    fun getLocalSongAPI(): ILocalSongAPI? {
        // Returns null without calling `checkDestroy`, so unlike the other getters it never
        // throws.
        return null
    }

    @JvmStatic
    fun getLogApi(): LogApi {
        checkDestroy()
        return logApiImpl
    }

    @JvmStatic
    fun getLoginApi(): LoginApi {
        checkDestroy()
        return loginApiImpl
    }

    @JvmStatic
    fun getMusicTherapyApi(): MusicTherapyApi {
        checkDestroy()
        return musicTherapyImpl
    }

    @JvmStatic
    fun getOpenApi(): OpenApi {
        checkDestroy()
        return openApiImpl
    }

    @JvmStatic
    fun getOtherApi(): OtherApi {
        checkDestroy()
        return otherApi
    }

    @JvmStatic
    fun getPartnerApi(): IPartnerLogin {
        checkDestroy()
        // Served from `Global` rather than from a field of this object.
        return Global.getPartnerLogin()
    }

    @JvmStatic
    fun getPlayerApi(): PlayerApi {
        checkDestroy()
        return playerApiImpl
    }

    @JvmStatic
    fun getPlayerObserverApi(): PlayerObserverApi {
        checkDestroy()
        return playerObserverApi
    }

    @JvmStatic
    fun getReportApi(): ReportApi {
        checkDestroy()
        return reportApiImpl
    }

    @JvmStatic
    fun getSongCacheApi(): SongCacheApi {
        checkDestroy()
        return songCacheImpl
    }

    @JvmStatic
    fun getSoundEffectApi(): SoundEffectApi {
        checkDestroy()
        return soundEffectApiImpl
    }

    @JvmStatic
    fun getTrafficApi(): TrafficApi {
        checkDestroy()
        return trafficApi
    }

    @JvmStatic
    fun getVocalAccompanyApi(): VocalAccompanyApi {
        checkDestroy()
        return vocalAccompanyApiImpl
    }

    ///////////////////////////////////business function/////////////////////////////////////////
    fun getVoyageApi(): IVoyageFunctionApi {
        // Lacks `JvmStatic`, so Java callers reach it through `OpenApiSDK.INSTANCE`.
        checkDestroy()
        return Global.getVoyageFunctionApi()
    }

    ///////////////////////////////////business function/////////////////////////////////////////

    /**
     * 通知sdk初始化完成
     */
    @Synchronized
    private fun notifyInitEnd() {
        // `Synchronized` only covers launching the coroutine; callbacks run later on IO. An
        // exception from one callback is logged and the rest still run. Because callbacks are
        // inserted at index 0, registering A then B yields [B, A], so B runs first.
        AppScope.launchIO {
            mInitCallbacks.forEach {
                try {
                    it.onInitEnd()
                } catch (e: Exception) {
                    MLog.e(TAG, "[notifyInitEnd] fail", e)
                }
            }
            // 清理片段
            mInitCallbacks.clear()
        }
    }

    @JvmStatic
    fun registerBusinessEventHandler(handler: BusinessEventHandler) {
        QLog.e(TAG, "[registerBusinessEventHandler] $handler")
        // Only adding and removing go through `GlobalEventHandler`; this object keeps no list of
        // handlers.
        GlobalEventHandler.addHandler(true, handler)
    }

    @Deprecated("use setAppForegroundChange instead")
    @JvmStatic
    fun setAppForeground(isForeground: Boolean) {
        // Forwards first, so the log line appears even when the call was throttled or ignored.
        setAppForegroundChange(isForeground)
        MLog.info(TAG, "isForeground $isForeground")
    }

    @JvmStatic
    fun setAppForegroundChange(appForeground: Boolean) {
        // Ignored before `init` and after `destroy`.
        if (!initialized) {
            return
        }
        MLog.info(TAG, "setAppForegroundChange: $appForeground")
        // The try-play flag stores the last foreground state. A repeated call with the same value
        // inside the throttle window (passed as 1000) is dropped. For example, `true` followed
        // quickly by `true` returns early, while a change from `true` to `false` skips this check
        // and always proceeds.
        if (QQMusicConfigNew.isTryPlayEnabled() == appForeground) {
            if (Utils.isThrottled(TAG, 1000)) {
                MLog.info(TAG, "setAppForegroundChange: $appForeground double click")
                return
            }
        }
        QQMusicConfigNew.setTryPlayEnabled(appForeground)
        // WNS auto-reconnect and APM debug mode follow the foreground state; each call does
        // nothing when that service is not registered.
        HologramManager.services.filterIsInstance<IWnsService>()
            .firstOrNull()?.setAutoReconnect(appForeground)
        HologramManager.services.filterIsInstance<IFireEyeApmService>()
            .firstOrNull()?.setDebugMode(appForeground)
        // Foreground changes produce a launch report and background changes an exit report, both
        // sent off the calling thread.
        if (appForeground) {
            AppScope.launchIO {
                LaunchReport.createStartType2().report()
            }
        } else {
            AppScope.launchIO {
                ExitReport.reportBackgroundExit()
            }
        }
    }

    @JvmStatic
    fun unregisterBusinessEventHandler(handler: BusinessEventHandler) {
        QLog.e(TAG, "[unregisterBusinessEventHandler] $handler")
        GlobalEventHandler.removeHandler(handler)
    }

    /**
     * 添加初始化结束的回调方法
     *
     * @param callback InitEndCallback
     */
    @Synchronized
    fun addInitEndCallback(callback: InitEndCallback?) {
        // A null callback is ignored. After init, the callback runs synchronously on the caller's
        // thread. Before init, it is queued once, with duplicates detected by `equals`.
        callback ?: return
        // 判断当前的状态，如果已经做了，则需要把立即回调
        if (initialized) {
            callback.onInitEnd()
        } else {
            val mutableList = mInitCallbacks
            if (mutableList.contains(callback)) {
                return
            }
            mutableList.add(0, callback)
            MLog.info(TAG, "add initCallback[%s], stack[$callback]")
        }
    }

    fun getSdkVersion(): String {
        return Global.versionName
    }

    /**
     * 获取SDK是否已经初始化
     */
    fun isInitialized(): Boolean {
        // False both before the first `init` and after `destroy`.
        return initialized
    }


    @Throws(Throwable::class)
    fun openInsightView(context: Context): Boolean {
        return SDKInsight.showDebugPanel(context)
    }
}
