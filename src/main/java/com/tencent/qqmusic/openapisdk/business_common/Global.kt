/*
 * Keeps one process-wide registry that maps an interface's Class to its implementation, together
 * with the SDK's configuration flags and credentials. Modules store implementations through
 * putApiImpl or the register methods, and callers read them back through the getters. Non-null
 * getters report and then throw NoImplFoundException when nothing is stored, while nullable
 * getters return null quietly. The opiAppId, opiAppKey and opiDeviceId properties throw
 * SDKException if they are read before they are assigned. init stores the context and callback,
 * and a later RuntimeManagerApi.begin marks the SDK started and calls that callback.
 */
package com.tencent.qqmusic.openapisdk.business_common

import android.content.Context
import android.util.Log
import androidx.annotation.VisibleForTesting
import com.alibaba.wireless.security.aopsdk.replace.android.os.Build
import com.tencent.config.ProcessUtil
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.openapisdk.business_common.cgi.CgiConfig
import com.tencent.qqmusic.openapisdk.business_common.defaultimpl.DefaultVoyageImpl
import com.tencent.qqmusic.openapisdk.business_common.listentogether.GlobalListenTogetherModule
import com.tencent.qqmusic.openapisdk.business_common.listentogether.ListenTogetherModule
import com.tencent.qqmusic.openapisdk.business_common.login.LoginModuleApi
import com.tencent.qqmusic.openapisdk.business_common.monitor.IMonitorApi
import com.tencent.qqmusic.openapisdk.business_common.monitor.IMonitorConfigApi
import com.tencent.qqmusic.openapisdk.business_common.network.IInitNetworkApi
import com.tencent.qqmusic.openapisdk.business_common.network.INetworkRequestApi
import com.tencent.qqmusic.openapisdk.business_common.network.traffic.TrafficModuleApi
import com.tencent.qqmusic.openapisdk.business_common.openapi.OpenApiModule
import com.tencent.qqmusic.openapisdk.business_common.player.IPermissionCheckApi
import com.tencent.qqmusic.openapisdk.business_common.player.PlayListUploadApi
import com.tencent.qqmusic.openapisdk.business_common.player.PlaybackBridgeApi
import com.tencent.qqmusic.openapisdk.business_common.player.PlayerModuleApi
import com.tencent.qqmusic.openapisdk.business_common.report.ReportModuleApi
import com.tencent.qqmusic.openapisdk.business_common.session.DefaultSessionImpl
import com.tencent.qqmusic.openapisdk.business_common.session.SessionManager
import com.tencent.qqmusic.openapisdk.business_common.utils.ReportUtils
import com.tencent.qqmusic.openapisdk.business_common.wns.pushmanager.IGetSessionApi
import com.tencent.qqmusic.openapisdk.business_common.wns.pushmanager.IWnsApi
import com.tencent.qqmusic.openapisdk.core.DeviceConfigInfo
import com.tencent.qqmusic.openapisdk.core.IAPPCallback
import com.tencent.qqmusic.openapisdk.core.NoImplFoundException
import com.tencent.qqmusic.openapisdk.core.SDKException
import com.tencent.qqmusic.openapisdk.core.download.DownloadApi
import com.tencent.qqmusic.openapisdk.core.log.LogApi
import com.tencent.qqmusic.openapisdk.core.login.IPartnerLogin
import com.tencent.qqmusic.openapisdk.core.network.INetworkCheckInterface
import com.tencent.qqmusic.openapisdk.core.network.NetworkApi
import com.tencent.qqmusic.openapisdk.core.player.IVoyageFunctionApi
import com.tencent.qqmusic.openapisdk.core.player.SongCacheApi
import com.tencent.qqmusic.openapisdk.core.player.VocalAccompanyApi
import com.tencent.qqmusic.openapisdk.core.player.soundeffects.EqualizerApi
import com.tencent.qqmusic.openapisdk.core.player.soundeffects.SoundEffectApi
import com.tencent.qqmusic.qplayer.baselib.util.QLog
import com.tencent.qqmusic.qplayer.baselib.util.deviceid.DeviceInfoManager
import java.util.concurrent.ConcurrentHashMap

@Suppress("Unused")
object Global {
    /**
     * Entries are matched by exact Class key only, so an implementation must be stored under the
     * interface its getter asks for. ConcurrentHashMap rejects null values, so storing null
     * through putApiImpl throws NullPointerException despite the Any? type. IVoyageFunctionApi is
     * seeded here and the object has no removal path, so getVoyageFunctionApi always finds an
     * entry.
     */
    private val apiImplMap = ConcurrentHashMap<Class<*>, Any?>().apply {
        put(IVoyageFunctionApi::class.java, DefaultVoyageImpl())
    }
    /**
     * getSessionApi returns this instance when no IGetSessionApi has been registered.
     */
    private val defaultSession = DefaultSessionImpl()
    val isSdkEnabled: Boolean = true
    /**
     * These are fixed literals behind lazy, so every read returns the same value and no other code
     * path sets them.
     */
    val versionCode: Int by lazy { 31013 }
    val versionName: String by lazy { "3.10.13" }
    private const val notInitMessage = "SDK未初始化或者已经销毁"
    private const val TAG = "Global"

    /**
     * Reports the canonical name under "getApiImpl" before throwing, so each lookup miss leaves a
     * report. The cast is unchecked, so if an entry has the wrong type, the error appears at the
     * caller's first use and not here.
     */
    @VisibleForTesting
    fun <T> getApiImpl(apiClass: Class<T>): T {
        // canonicalName is null for anonymous and local classes, and in that case the message and
        // report carry "null".
        val name = apiClass.canonicalName
        val impl = apiImplMap[apiClass] ?: run {
            val exception = NoImplFoundException("找不到${name}接口对应的实现")
            ReportUtils.report("getApiImpl", name)
            throw exception
        }
        return impl as T
    }

    @VisibleForTesting
    fun <T> findApiImpl(apiClass: Class<T>): T? {
        return apiImplMap[apiClass] as T?
    }

    /**
     * Only membership is tested. The stored value is never inspected.
     */
    fun <T> hasApiImpl(apiClass: Class<T>): Boolean {
        return apiImplMap.containsKey(apiClass)
    }

    /**
     * Replaces any earlier entry, so the last registration wins. This includes the seeded
     * IVoyageFunctionApi default. It is the only write into apiImplMap, so every API must arrive
     * through it or through a register method.
     */
    fun <T> putApiImpl(apiClass: Class<T>, impl: T) {
        apiImplMap[apiClass] = impl
    }

    // Property forms of the getters below, as Kotlin callers read them.
    val playerModuleApi: PlayerModuleApi
        /**
         * Each read calls the getter again, so these properties throw NoImplFoundException exactly
         * when their getters do, and nothing is cached.
         */
        @JvmName("playerModuleApiProperty") get() = getPlayerModuleApi()
    val openApiModule: OpenApiModule
        @JvmName("openApiModuleProperty") get() = getOpenApiModule()
    val loginModuleApi: LoginModuleApi
        @JvmName("loginModuleApiProperty") get() = getLoginModuleApi()
    val reportModuleApi: ReportModuleApi
        @JvmName("reportModuleApiProperty") get() = getReportModuleApi()
    val globalListenTogetherModule: GlobalListenTogetherModule
        @JvmName("globalListenTogetherModuleProperty") get() = getGlobalListenTogetherModule()
    val downloadApi: DownloadApi
        @JvmName("downloadApiProperty") get() = getDownloadApi()
    val vocalAccompanyApi: VocalAccompanyApi
        @JvmName("vocalAccompanyApiProperty") get() = getVocalAccompanyApi()
    val equalizerApi: EqualizerApi
        @JvmName("equalizerApiProperty") get() = getEqualizerApi()
    val voyageFunctionApi: IVoyageFunctionApi
        @JvmName("voyageFunctionApiProperty") get() = getVoyageFunctionApi()
    /**
     * These two are nullable because their getters use findApiImpl, so reading them before
     * registration yields null rather than an exception.
     */
    val permissionCheckApi: IPermissionCheckApi?
        @JvmName("permissionCheckApiProperty") get() = getPermissionCheckApi()
    val playbackBridgeApi: PlaybackBridgeApi?
        @JvmName("playbackBridgeApiProperty") get() = getPlaybackBridgeApi()
    val commonParamsMap: Map<String, Any>
        @JvmName("commonParamsMapProperty") get() = getCommonParamsMap()

    var loginOverride: Boolean? = null

    /**
     * 是否SDK初始化完成
     */
    var isSdkInitialized: Boolean = false

    var isPushEnabled = false

    var isDevopsEnabled = false

    var isOfflineMode = false

    var isDevopsDebugEnabled = false

    /**
     * 监控组件是否可用
     */
    var isMonitorEnabled = false

    /**
     * 是否是 debug 模式
     */
    var isDebugMode = false

    /**
     * Sdk 是否已启动
     */
    var isSdkStarted = false

    /**
     * 网络检测接口
     */
    var networkCheckInterface: INetworkCheckInterface? = null

    /**
     * 是否详细日志
     */
    var isVerboseLogging = false

    var isSdkReady = true

    /**
     * [IAPPCallback]
     */
    var callback: IAPPCallback? = null

    var partnerId = ""

    var partnerName: String = ""

    var channel = ""

    /**
     * APP 名称
     */
    var appName: String = ""

    var appSecret: String = ""

    var appToken: String = ""

    /**
     * 两个 devops 开关都关闭时为空，未设置时为 DevopsBase
     */
    var devopsModuleName: String = "DevopsBase"
        get() {
            // Both switches off gives "" whatever is stored. With either switch on, a stored "" is
            // read back as "DevopsBase", and any other stored value such as "Foo" is returned as
            // is.
            if (!isDevopsEnabled && !isDevopsDebugEnabled) {
                return ""
            }
            if (field.isEmpty()) {
                return "DevopsBase"
            }
            return field
        }

    /**
     * 初始化SDK的进程名称
     */
    var sdkInitProcessName: String = ""

    var isConfigured = true

    /**
     * 必须设置，未设置时读取会抛出 [SDKException]
     */
    var opiAppId: String = ""
        get() {
            // Every read before assignment reports the name through reportNotInit and then throws.
            // The same holds for opiAppKey and opiDeviceId, so they must be set before any code
            // reads them.
            if (field.isEmpty()) {
                ReportUtils.reportNotInit("opiAppId")
                throw SDKException("$notInitMessage opiAppId")
            }
            return field
        }

    /**
     * 必须设置，未设置时读取会抛出 [SDKException]
     */
    var opiAppKey: String = ""
        get() {
            if (field.isEmpty()) {
                ReportUtils.reportNotInit("opiAppKey")
                throw SDKException("$notInitMessage opiAppKey")
            }
            return field
        }

    /**
     * 设备id，必须设置，未设置时读取会抛出 [SDKException]
     */
    var opiDeviceId: String = ""
        get() {
            if (field.isEmpty()) {
                ReportUtils.reportNotInit("opiDeviceId")
                throw SDKException("$notInitMessage opiDeviceId")
            }
            return field
        }

    /**
     * Starts as a default DeviceConfigInfo instance, so it is never null, even before
     * configuration.
     */
    var deviceConfigInfo: DeviceConfigInfo = DeviceConfigInfo()

    // 获取失败时保持为空，下次调用时重新获取
    @Volatile
    private var mProcessNameAndPackageNamePair: Pair<String, String>? = null

    /**
     * The process and package names are looked up once and cached in
     * mProcessNameAndPackageNamePair. A failed lookup leaves the field null and is retried on the
     * next call. If it stays null, the empty-name branch compares null with null and returns true,
     * while the other two branches return false.
     */
    @JvmStatic
    fun isSdkInitProcess(): Boolean {
        QLog.logError("Global", "isSdkInitProcess mProcessNameAndPackageNamePair=$mProcessNameAndPackageNamePair")
        mProcessNameAndPackageNamePair = mProcessNameAndPackageNamePair ?: try {
            // A null process name becomes "". With an empty sdkInitProcessName, that then never
            // equals the package name.
            val currentProcessName = ProcessUtil.getCachedProcessName(UtilContext.getApp())
            val packageName = UtilContext.getApp().applicationInfo.packageName
            Pair(currentProcessName ?: "", packageName)
        } catch (e: Exception) {
            QLog.logInfo(TAG, "isSdkInitProcess error e = ${e.message}")
            null
        }
        // Example with package "com.a": an empty name matches only process "com.a", ":player"
        // matches only "com.a:player", and "com.b:x" must equal the current process name exactly.
        return if (sdkInitProcessName.isEmpty()) {
            // 没有设置，那么sdk初始化就在主进程
            mProcessNameAndPackageNamePair?.first == mProcessNameAndPackageNamePair?.second
        } else if (sdkInitProcessName.startsWith(":")) {
            // 以 ":" 开头表示包名下的子进程
            mProcessNameAndPackageNamePair?.first == mProcessNameAndPackageNamePair?.second + sdkInitProcessName
        } else {
            mProcessNameAndPackageNamePair?.first == sdkInitProcessName
        }.also { result ->
            if (!result) {
                QLog.logDebug(
                    TAG,
                    "isSdkInitProcess packageName = ${mProcessNameAndPackageNamePair?.second}, " +
                            "currentProcessName = ${mProcessNameAndPackageNamePair?.first}, " +
                            "sdkInitProcessName = $sdkInitProcessName"
                )
            }
        }
    }

    var isReportingEnabled: Boolean = false

    /** Whether songs of a high bit rate may be decoded by the hardware decoder. */
    var isHardDecodeEnabled: Boolean = false

    /** Play-list uploads are listening reports, so they follow the reporting switch. */
    fun isUploadPlayListEnabled(): Boolean = isReportingEnabled

    /**
     * Throws NoImplFoundException until a PlayListUploadApi is stored, because no register method
     * for it exists here and only putApiImpl can add it.
     */
    fun getPlayListUploadApi(): PlayListUploadApi = getApiImpl(PlayListUploadApi::class.java)

    @JvmStatic
    fun registerDownloadApi(download: DownloadApi) {
        putApiImpl(DownloadApi::class.java, download)
    }

    @JvmStatic
    fun registerInitNetworkApi(init: IInitNetworkApi) {
        putApiImpl(IInitNetworkApi::class.java, init)
    }

    /**
     * Returns null instead of throwing when no network-init implementation is registered, so
     * callers must handle absence.
     */
    @JvmStatic
    fun getInitNetworkApi(): IInitNetworkApi? {
        return findApiImpl(IInitNetworkApi::class.java)
    }

    @JvmStatic
    fun registerLoginModuleApi(moduleApi: LoginModuleApi) {
        putApiImpl(LoginModuleApi::class.java, moduleApi)
    }

    @JvmStatic
    fun registerLogApi(log: LogApi) {
        putApiImpl(LogApi::class.java, log)
    }

    /**
     * Non-null getters such as this one report and throw on a miss, so callers should register
     * first or check hasApiImpl.
     */
    @JvmStatic
    fun getDownloadApi(): DownloadApi {
        return getApiImpl(DownloadApi::class.java)
    }

    @JvmStatic
    fun getPartnerLogin(): IPartnerLogin {
        return getApiImpl(IPartnerLogin::class.java)
    }

    @JvmStatic
    fun registerPartnerLogin(partnerLogin: IPartnerLogin) {
        putApiImpl(IPartnerLogin::class.java, partnerLogin)
    }

    @JvmStatic
    fun getOpenApiModule(): OpenApiModule {
        return getApiImpl(OpenApiModule::class.java)
    }

    @JvmStatic
    fun registerOpenApiModule(openApiModule: OpenApiModule) {
        putApiImpl(OpenApiModule::class.java, openApiModule)
    }

    @JvmStatic
    fun getLoginModuleApi(): LoginModuleApi {
        return getApiImpl(LoginModuleApi::class.java)
    }

    @JvmStatic
    fun getLogApi(): LogApi {
        return getApiImpl(LogApi::class.java)
    }

    @JvmStatic
    fun registerNetworkApi(network: NetworkApi) {
        putApiImpl(NetworkApi::class.java, network)
    }

    @JvmStatic
    fun getNetworkApi(): NetworkApi {
        return getApiImpl(NetworkApi::class.java)
    }

    @JvmStatic
    fun registerNetworkRequestApi(impl: INetworkRequestApi) {
        putApiImpl(INetworkRequestApi::class.java, impl)
    }

    @JvmStatic
    fun getNetworkRequestApi(): INetworkRequestApi? {
        return findApiImpl(INetworkRequestApi::class.java)
    }

    @JvmStatic
    fun registerMonitorApi(monitorApi: IMonitorApi) {
        putApiImpl(IMonitorApi::class.java, monitorApi)
    }

    @JvmStatic
    fun getMonitorApi(): IMonitorApi? {
        return findApiImpl(IMonitorApi::class.java)
    }

    @JvmStatic
    fun registerMonitorConfigApi(monitorConfigApi: IMonitorConfigApi) {
        putApiImpl(IMonitorConfigApi::class.java, monitorConfigApi)
    }

    @JvmStatic
    fun getMonitorConfigApi(): IMonitorConfigApi? {
        return findApiImpl(IMonitorConfigApi::class.java)
    }

    fun registerSessionApi(api: IGetSessionApi) {
        putApiImpl(IGetSessionApi::class.java, api)
    }

    /**
     * Falls back to defaultSession when nothing is registered, so this getter never throws or
     * returns null.
     */
    fun getSessionApi(): IGetSessionApi {
        return findApiImpl(IGetSessionApi::class.java) ?: defaultSession
    }

    /**
     * No register method exists for TrafficModuleApi here, so it must be stored with putApiImpl or
     * this call throws.
     */
    fun getTrafficModuleApi(): TrafficModuleApi {
        return getApiImpl(TrafficModuleApi::class.java)
    }

    fun getVoyageFunctionApi(): IVoyageFunctionApi {
        return getApiImpl(IVoyageFunctionApi::class.java)
    }

    /**
     * Builds a new mutable map on each call, so the session ids, uin and uuid reflect their state
     * at call time. Callers may change the returned map without affecting later calls.
     */
    fun getCommonParamsMap(): Map<String, Any> {
        val uuid = try {
            // A failing uuid lookup is logged and replaced by "", so this method does not throw
            // for that reason.
            DeviceInfoManager.getUuid2()
        } catch (e: Exception) {
            QLog.logInfo(TAG, Log.getStackTraceString(e))
            ""
        }
        // uid and sid come from whatever session SessionManager hands out at this moment, and are
        // read once per call.
        val currentSessionImpl = SessionManager.obtainSession()
        val uid = currentSessionImpl.uid
        val sid = currentSessionImpl.sid
        return mutableMapOf<String, Any>(
            "ct" to 5002,
            "cv" to Global.versionCode,
            "v" to Global.versionCode,
            "versionCode" to Global.versionCode,
            "tmeAppID" to "opi_sdk",
            "versionCode" to Global.versionCode,
            "chid" to "10000",
            "uin" to CgiConfig.uinProvider(),
            "os_ver" to Build.VERSION.getRELEASE(),
            "phonetype" to "",
            "devicelevel" to android.os.Build.VERSION.SDK_INT.toString(),
            "rom" to android.os.Build.FINGERPRINT,
            "aid" to "",
            "OpenUDID" to uuid,
            "udid" to uuid,
            "uid" to uid,
            "sid" to sid
        )
    }

    @JvmStatic
    fun registerWnsApi(wnsApi: IWnsApi) {
        putApiImpl(IWnsApi::class.java, wnsApi)
    }

    @JvmStatic
    fun getWnsApi(): IWnsApi {
        return getApiImpl(IWnsApi::class.java)
    }

    @JvmStatic
    fun registerPermissionCheckApi(impl: IPermissionCheckApi) {
        putApiImpl(IPermissionCheckApi::class.java, impl)
    }

    @JvmStatic
    fun registerPlaybackBridgeApi(api: PlaybackBridgeApi) {
        putApiImpl(PlaybackBridgeApi::class.java, api)
    }

    @JvmStatic
    fun getPermissionCheckApi(): IPermissionCheckApi? {
        return findApiImpl(IPermissionCheckApi::class.java)
    }

    @JvmStatic
    fun getPlaybackBridgeApi(): PlaybackBridgeApi? {
        return findApiImpl(PlaybackBridgeApi::class.java)
    }

    @JvmStatic
    fun getReportModuleApi(): ReportModuleApi {
        return getApiImpl(ReportModuleApi::class.java)
    }

    /**
     * No register method exists for the player module here, so it must be stored through
     * putApiImpl before this is called.
     */
    @JvmStatic
    fun getPlayerModuleApi(): PlayerModuleApi {
        return getApiImpl(PlayerModuleApi::class.java)
    }

    @JvmStatic
    fun getSongCacheApi(): SongCacheApi {
        return getApiImpl(SongCacheApi::class.java)
    }

    @JvmStatic
    fun registerReportModuleApi(api: ReportModuleApi) {
        putApiImpl(ReportModuleApi::class.java, api)
    }

    @JvmStatic
    fun getListenTogetherModule(): ListenTogetherModule {
        return getApiImpl(ListenTogetherModule::class.java)
    }

    @JvmStatic
    fun getGlobalListenTogetherModule(): GlobalListenTogetherModule {
        return getApiImpl(GlobalListenTogetherModule::class.java)
    }

    @JvmStatic
    fun getEqualizerApi(): EqualizerApi {
        return getApiImpl(EqualizerApi::class.java)
    }

    @JvmStatic
    fun getSoundEffectApi(): SoundEffectApi {
        return getApiImpl(SoundEffectApi::class.java)
    }

    @JvmStatic
    fun getVocalAccompanyApi(): VocalAccompanyApi {
        return getApiImpl(VocalAccompanyApi::class.java)
    }

    /** Hears when the runtime that [init] set up begins. */
    interface InitCallback {
        fun onBegin(context: Context)
    }

    /** Begins the runtime that [init] set up: marks the SDK started and tells the init callback. */
    class RuntimeManagerApi internal constructor() {
        fun begin(context: Context) {
            // The flag is set before the callback runs, so the callback already sees isSdkStarted
            // as true. If init was never called, initCallback is null and only the flag changes.
            isSdkStarted = true
            initCallback?.onBegin(context)
        }
    }

    private val runtimeManagerApi = RuntimeManagerApi()
    /**
     * Volatile so that a begin call on another thread sees the context and callback written by
     * init.
     */
    @Volatile
    private var appContext: Context? = null
    @Volatile
    private var initCallback: InitCallback? = null

    /**
     * Keeps the app context and the callback, and takes the process name from the app's config
     * ("processName") when none was set.
     */
    fun init(context: Context, config: Map<String, String>, callback: InitCallback) {
        // The application context is preferred so the stored reference does not hold onto a
        // shorter-lived context. The passed context is kept only when applicationContext is null.
        appContext = context.applicationContext ?: context
        initCallback = callback
        // A name set earlier takes priority. Otherwise config "processName" is used, and a missing
        // key leaves "". For example, {"processName" to ":player"} makes isSdkInitProcess match
        // "<package>:player".
        if (sdkInitProcessName.isEmpty()) sdkInitProcessName = config["processName"].orEmpty()
    }

    /**
     * Returns the same instance on every call, so begin acts on the shared state of this object.
     */
    @JvmStatic
    fun getRuntimeManagerApi(): RuntimeManagerApi = runtimeManagerApi
}
