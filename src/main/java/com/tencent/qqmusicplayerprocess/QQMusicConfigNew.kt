/*
 * Holds process-wide player settings in one object: plain flags and hooks behind paired getters
 * and setters, a few values computed once from other flags, a name-keyed table of player flags,
 * and replaceable lambdas the host installs to supply song sizes, trial-play lengths, identifiers
 * and remote configuration. Defaults come from QQMusicConfig when the object is first touched, and
 * a later setter changes only its own field, never the fields first built from it. The lazy values
 * read the mode flags at their first access and then stay fixed, so setLowMemoryMode, setCarMode
 * and setSdkOnlyMode must run before anything reads them. The functions near the end re-expose
 * these settings under the names the player service reads, and the remote-config helpers turn
 * typed defaults into JSON through GsonUtils, pass them to the installed getter and parse the
 * reply back.
 */
package com.tencent.qqmusicplayerprocess

import android.app.PendingIntent
import android.content.ComponentName
import android.content.Context
import android.support.v4.media.session.MediaSessionCompat
import com.tencent.qqmusic.common.QQMusicConfig
import com.tencent.qqmusic.innovation.common.util.GsonUtils
import com.tencent.qqmusic.innovation.common.util.Util
import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.net.IHandleUrlRequest
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger
import com.tencent.qqmusicplayerprocess.service.IHandleUrlInterface
import com.tencent.qqmusicplayerprocess.service.IMainProcessInterface
import com.tencent.qqmusicplayerprocess.service.ISpecialNeedInterface
import com.tencent.qqmusicplayerprocess.service.QQPlayerServiceNew
import com.tencent.qqmusicsdk.player.playermanager.isTryPlay
import com.tencent.qqmusicsdk.protocol.SongInfomation
import kotlin.jvm.JvmStatic

object QQMusicConfigNew {
    private var sdkEnabled: Boolean = false
    private var serviceState: Int = 0
    private var configVersion: Int = 2
    private var configLoaded: Boolean = false
    private var handleUrlRequest: IHandleUrlRequest? = null
    private var sandboxed: Boolean = false
    private var lowMemoryMode: Boolean = false
    private var pluginEnabled: Boolean = true
    /**
     * carMode, sdkOnlyMode and debugMode are read from QQMusicConfig once, at initialisation; the
     * fields below that are built from them copy their values at that moment only.
     */
    private var carMode: Boolean = QQMusicConfig.isCarPlatform()
    private var sdkOnlyMode: Boolean = QQMusicConfig.isSdkOnlyApk()
    private var debugMode: Boolean = QQMusicConfig.isDebugMode()
    /**
     * sdkModeEnabled and sdkModeActive start as the same OR of the three modes, but each has its
     * own setter and they can diverge; changing a mode later updates neither.
     */
    private var sdkModeEnabled: Boolean = carMode || debugMode || sdkOnlyMode
    private var sdkModeActive: Boolean = sdkOnlyMode || debugMode || carMode
    /**
     * Computed on the first isSdkOnly call and cached: true only when QQMusicConfig allows lite
     * mode and low-memory mode is already set at that moment.
     */
    private val isSdkOnlyLazy: Lazy<Boolean> = lazy {
        QQMusicConfig.isLiteModeAllowed() && isLowMemoryMode()
    }
    private val useSdkByCarApkLazy: Lazy<Boolean> = lazy {
        // Reads QQMusicConfig directly, not the local sdkOnlyMode, so setSdkOnlyMode has no effect
        // on it; it is separate from the settable useSdkByCarApk field, which defaults to
        // debugMode.
        QQMusicConfig.isSdkOnlyApk() || QQMusicConfig.isCarApk()
    }
    private val superSoundEffectLazy: Lazy<Boolean> = lazy {
        // Frozen at the first read of isSuperSoundEffectWhenStart or enableSuperSound, using the
        // sdk-only, low-memory and car flags set at that moment.
        isSdkOnlyMode() || isLowMemoryMode() || getCarMode()
    }
    private val stopServiceLazy: Lazy<Boolean> = lazy {
        // stopServiceLazy and cancelNotifyLazy are both the negation of low-memory mode and
        // serviceNotificationLazy its plain value, so the first two agree and the third is their
        // opposite unless they were first read on different sides of a setLowMemoryMode call.
        !isLowMemoryMode()
    }
    private val cancelNotifyLazy: Lazy<Boolean> = lazy {
        !isLowMemoryMode()
    }
    private val serviceNotificationLazy: Lazy<Boolean> = lazy {
        isLowMemoryMode()
    }
    private val qmTp2pPlatformLazy: Lazy<Int> = lazy {
        // Checks run in order: low-memory or sdk-only gives 11, then debug 9, then car 8, else 6;
        // for example debug and car both set, with neither of the first two, yields 9. Cached
        // after the first getQmTp2pPlatform call.
        if (isLowMemoryMode() || isSdkOnlyMode()) 11 else if (isDebugMode()) 9 else if (getCarMode()) 8 else 6
    }
    private var mainProcessInterface: IMainProcessInterface? = null
    private var handleUrlInterface: IHandleUrlInterface? = null
    private var specialNeedInterface: ISpecialNeedInterface? = null
    private var appVersionOverride: String? = null
    /**
     * notificationEnabled, cacheEnabled, loudnessEnabled, loudnessCacheEnabled and useSdkByCarApk
     * start equal to debugMode as read at initialisation.
     */
    private var notificationEnabled: Boolean = debugMode
    private var cacheEnabled: Boolean = debugMode
    private var loudnessEnabled: Boolean = debugMode
    private var loudnessCacheEnabled: Boolean = debugMode
    private var keepAliveEnabled: Boolean = false
    private var localSongEnabled: Boolean = carMode
    /**
     * Both player switches start on unless the build is sdk-only.
     */
    private var qqmusicPlayerEnabled: Boolean = !sdkOnlyMode
    private var playerServiceEnabled: Boolean = !sdkOnlyMode
    private var foregroundPlayback: Boolean = false
    private var superSoundEffectEnabled: Boolean = false
    private var autoStart: Boolean = true
    private var useSdkByCarApk: Boolean = debugMode
    private var configPrefix: String = ""
    /**
     * Nullable so the host can remove it; the default accepts every song.
     */
    private var loudnessCallback: ((SongInfomation) -> Boolean)? = { true }
    private var songCacheEnabled: Boolean = true
    private var realtimeP2p: Boolean = true
    /**
     * Reads realtimeP2p each time it runs, so until replaced it follows setRealtimeP2p; a provider
     * set later loses that link.
     */
    private var oldP2pEnabledProvider: () -> Boolean = { realtimeP2p }
    private var tryPlayEnabled: Boolean = true
    /**
     * The default ignores ext and returns tryPlayEnd minus tryPlayStart only for songs isTryPlay
     * accepts; for example start 30000 and end 60000 give 30000, and any other song gives 0.
     */
    private var tryPlayDurationProvider: (SongInfomation, String?) -> Long = { song, ext ->
        if (song.isTryPlay()) {
            (song.tryPlayEnd - song.tryPlayStart).toLong()
        } else 0L
    }
    /**
     * lowMemoryMode is still false when this runs, so the value starts true whatever carMode is;
     * later mode changes do not touch it.
     */
    private var remoteSdkEnabled: Boolean = carMode || !lowMemoryMode
    /**
     * Arguments are key, a boolean mode, the default as JSON and an optional callback. The default
     * ignores all four, so it never invokes the callback and getRemoteConfigLoadAsync delivers
     * nothing until a real getter is installed.
     */
    private var remoteConfigGetter: (String, Boolean, String?, ((String?) -> Unit)?) -> String = { _, _, _, _ -> "" }
    /**
     * Nullable so the host can remove the factory; the default builds a MediaSessionCompat
     * straight from the four arguments.
     */
    private var mediaSessionFactory: ((Context, String, ComponentName, PendingIntent) -> MediaSessionCompat)? =
        { context, tag, componentName, pendingIntent ->
            MediaSessionCompat(context, tag, componentName, pendingIntent)
        }
    private var currentUinProvider: () -> String = { "" }
    private var currentUidProvider: () -> String = { "" }
    /**
     * Evaluated on every call; falls back to the fixed version string when Util.getVersionName
     * returns null.
     */
    private var appVersionNameProvider: () -> String = { Util.getVersionName(UtilContext.e()) ?: "1.0.0.0" }
    private var uuidProvider: () -> String = { "" }
    private var defaultBitrate: Int = QQMusicConfig.defaultBitrate
    /**
     * Copies defaultBitrate at initialisation only; setDefaultBitrate afterwards leaves
     * bitrateLevel unchanged.
     */
    private var bitrateLevel: Int = defaultBitrate
    private var songBitRateProvider: (SongInfomation, Int, String?) -> Long = { song, bitRate, ext ->
        try {
            // The default ignores ext and asks the player service's URL handler for the size; any
            // Exception is logged and turned into 0.
            QQPlayerServiceNew.getHandleUrlInterface().onHandleSongBitRateSize(song, bitRate)
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusicplayerprocess/QQMusicConfigNew\$getSongBitRateSize\$1",
                "invoke"
            )
            0L
        }
    }
    private var intentForegroundMode: Int = 1
    /**
     * The default accepts any non-null action and rejects null.
     */
    private var intentActionCheck: (String?) -> Boolean = { it != null }
    private var foregroundServiceEnabled: Boolean = true
    /**
     * notificationPermissionFlag starts as the opposite of debugMode and sdkOnlyNotifyFlag equal
     * to it.
     */
    private var notificationPermissionFlag: Boolean = !debugMode
    private var sdkOnlyNotifyFlag: Boolean = debugMode

    @JvmStatic
    fun isSdkEnabled(): Boolean = sdkEnabled

    @JvmStatic
    fun setSdkEnabled(value: Boolean) {
        sdkEnabled = value
    }

    @JvmStatic
    fun getServiceState(): Int = serviceState

    @JvmStatic
    fun setServiceState(state: Int) {
        serviceState = state
    }

    @JvmStatic
    fun isSandboxed(): Boolean = sandboxed

    @JvmStatic
    fun setSandboxed(value: Boolean) {
        sandboxed = value
    }

    @JvmStatic
    fun isConfigLoaded(): Boolean = configLoaded

    @JvmStatic
    fun setConfigLoaded(value: Boolean) {
        configLoaded = value
    }

    fun getHandleUrlRequest(): IHandleUrlRequest? = handleUrlRequest

    fun setHandleUrlRequest(value: IHandleUrlRequest?) {
        handleUrlRequest = value
    }

    @JvmStatic
    fun getMainProcessInterface(): IMainProcessInterface? = mainProcessInterface

    @JvmStatic
    fun setMainProcessInterface(value: IMainProcessInterface?) {
        mainProcessInterface = value
    }

    @JvmStatic
    fun isLowMemoryMode(): Boolean = lowMemoryMode

    @JvmStatic
    fun setLowMemoryMode(value: Boolean) {
        lowMemoryMode = value
    }

    @JvmStatic
    fun isPluginEnabled(): Boolean = pluginEnabled

    @JvmStatic
    fun setPluginEnabled(value: Boolean) {
        pluginEnabled = value
    }

    @JvmStatic
    fun getSpecialNeedInterface(): ISpecialNeedInterface? = specialNeedInterface

    @JvmStatic
    fun setSpecialNeedInterface(value: ISpecialNeedInterface?) {
        specialNeedInterface = value
    }

    @JvmStatic
    fun getHandleUrlInterface(): IHandleUrlInterface? = handleUrlInterface

    @JvmStatic
    fun setHandleUrlInterface(value: IHandleUrlInterface?) {
        handleUrlInterface = value
    }

    @JvmStatic
    fun getAppVersionOverride(): String? = appVersionOverride

    @JvmStatic
    fun setAppVersionOverride(value: String?) {
        appVersionOverride = value
    }

    @JvmStatic
    fun isNotificationEnabled(): Boolean = notificationEnabled

    @JvmStatic
    fun setNotificationEnabled(value: Boolean) {
        notificationEnabled = value
    }

    @JvmStatic
    fun isCacheEnabled(): Boolean = cacheEnabled

    @JvmStatic
    fun setCacheEnabled(value: Boolean) {
        cacheEnabled = value
    }

    @JvmStatic
    fun isLoudnessEnabled(): Boolean = loudnessEnabled

    @JvmStatic
    fun setLoudnessEnabled(value: Boolean) {
        loudnessEnabled = value
    }

    @JvmStatic
    fun isLoudnessCacheEnabled(): Boolean = loudnessCacheEnabled

    @JvmStatic
    fun setLoudnessCacheEnabled(value: Boolean) {
        loudnessCacheEnabled = value
    }

    @JvmStatic
    fun isKeepAliveEnabled(): Boolean = keepAliveEnabled

    @JvmStatic
    fun setKeepAliveEnabled(value: Boolean) {
        keepAliveEnabled = value
    }

    @JvmStatic
    fun getLocalSongEnabled(): Boolean = localSongEnabled

    @JvmStatic
    fun setLocalSongEnabled(value: Boolean) {
        localSongEnabled = value
    }

    @JvmStatic
    fun getQqmusicPlayerEnabled(): Boolean = qqmusicPlayerEnabled

    @JvmStatic
    fun setQqmusicPlayerEnabled(value: Boolean) {
        qqmusicPlayerEnabled = value
    }

    @JvmStatic
    fun isPlayerServiceEnabled(): Boolean = playerServiceEnabled

    @JvmStatic
    fun setPlayerServiceEnabled(value: Boolean) {
        playerServiceEnabled = value
    }

    @JvmStatic
    fun getForegroundPlayback(): Boolean = foregroundPlayback

    @JvmStatic
    fun setForegroundPlayback(value: Boolean) {
        foregroundPlayback = value
    }

    /**
     * Returns the cached start-time value, unlike isSuperSoundEffectEnabled, which reads the
     * settable field.
     */
    @JvmStatic
    fun isSuperSoundEffectWhenStart(): Boolean = superSoundEffectLazy.value

    @JvmStatic
    fun isSuperSoundEffectEnabled(): Boolean = superSoundEffectEnabled

    @JvmStatic
    fun setSuperSoundEffectEnabled(value: Boolean) {
        superSoundEffectEnabled = value
    }

    @JvmStatic
    fun isAutoStart(): Boolean = autoStart

    @JvmStatic
    fun setAutoStart(value: Boolean) {
        autoStart = value
    }

    @JvmStatic
    fun getUseSdkByCarApk(): Boolean = useSdkByCarApk

    @JvmStatic
    fun setUseSdkByCarApk(value: Boolean) {
        useSdkByCarApk = value
    }

    @JvmStatic
    fun getConfigPrefix(): String = configPrefix

    @JvmStatic
    fun setConfigPrefix(value: String) {
        configPrefix = value
    }

    @JvmStatic
    fun getLoudnessCallback(): ((SongInfomation) -> Boolean)? = loudnessCallback

    @JvmStatic
    fun setLoudnessCallback(value: ((SongInfomation) -> Boolean)?) {
        loudnessCallback = value
    }

    @JvmStatic
    fun isSongCacheEnabled(): Boolean = songCacheEnabled

    @JvmStatic
    fun setSongCacheEnabled(value: Boolean) {
        songCacheEnabled = value
    }

    @JvmStatic
    fun isRealtimeP2p(): Boolean = realtimeP2p

    @JvmStatic
    fun setRealtimeP2p(value: Boolean) {
        realtimeP2p = value
    }

    @JvmStatic
    fun getOldP2pEnabledProvider(): () -> Boolean = oldP2pEnabledProvider

    @JvmStatic
    fun setOldP2pEnabledProvider(value: () -> Boolean) {
        oldP2pEnabledProvider = value
    }

    fun isTryPlayEnabled(): Boolean = tryPlayEnabled

    fun setTryPlayEnabled(value: Boolean) {
        tryPlayEnabled = value
    }

    @JvmStatic
    fun getTryPlayDurationProvider(): (SongInfomation, String?) -> Long = tryPlayDurationProvider

    @JvmStatic
    fun setTryPlayDurationProvider(value: (SongInfomation, String?) -> Long) {
        tryPlayDurationProvider = value
    }

    @JvmStatic
    fun getRemoteSdkEnabled(): Boolean = remoteSdkEnabled

    @JvmStatic
    fun setRemoteSdkEnabled(value: Boolean) {
        remoteSdkEnabled = value
    }

    @JvmStatic
    fun getRemoteConfigGetter(): (String, Boolean, String?, ((String?) -> Unit)?) -> String = remoteConfigGetter

    @JvmStatic
    fun setRemoteConfigGetter(value: (String, Boolean, String?, ((String?) -> Unit)?) -> String) {
        remoteConfigGetter = value
    }

    @JvmStatic
    fun getMediaSessionFactory(): ((Context, String, ComponentName, PendingIntent) -> MediaSessionCompat)? = mediaSessionFactory

    @JvmStatic
    fun setMediaSessionFactory(value: ((Context, String, ComponentName, PendingIntent) -> MediaSessionCompat)?) {
        mediaSessionFactory = value
    }

    @JvmStatic
    fun getCurrentUinProvider(): () -> String = currentUinProvider

    @JvmStatic
    fun setCurrentUinProvider(value: () -> String) {
        currentUinProvider = value
    }

    @JvmStatic
    fun getCurrentUidProvider(): () -> String = currentUidProvider

    @JvmStatic
    fun setCurrentUidProvider(value: () -> String) {
        currentUidProvider = value
    }

    @JvmStatic
    fun getAppVersionNameProvider(): () -> String = appVersionNameProvider

    @JvmStatic
    fun setAppVersionNameProvider(value: () -> String) {
        appVersionNameProvider = value
    }

    @JvmStatic
    fun getUuidProvider(): () -> String = uuidProvider

    @JvmStatic
    fun setUuidProvider(value: () -> String) {
        uuidProvider = value
    }

    @JvmStatic
    fun getDefaultBitrate(): Int = defaultBitrate

    @JvmStatic
    fun setDefaultBitrate(value: Int) {
        defaultBitrate = value
    }

    @JvmStatic
    fun getBitrateLevel(): Int = bitrateLevel

    @JvmStatic
    fun setBitrateLevel(value: Int) {
        bitrateLevel = value
    }

    @JvmStatic
    fun getSongBitRateProvider(): (SongInfomation, Int, String?) -> Long = songBitRateProvider

    @JvmStatic
    fun setSongBitRateProvider(value: (SongInfomation, Int, String?) -> Long) {
        songBitRateProvider = value
    }

    @JvmStatic
    fun getIntentForegroundMode(): Int = intentForegroundMode

    @JvmStatic
    fun setIntentForegroundMode(value: Int) {
        intentForegroundMode = value
    }

    @JvmStatic
    fun getIntentActionCheck(): (String?) -> Boolean = intentActionCheck

    @JvmStatic
    fun setIntentActionCheck(value: (String?) -> Boolean) {
        intentActionCheck = value
    }

    @JvmStatic
    fun isForegroundServiceEnabled(): Boolean = foregroundServiceEnabled

    @JvmStatic
    fun setForegroundServiceEnabled(value: Boolean) {
        foregroundServiceEnabled = value
    }

    @JvmStatic
    fun isNotificationPermissionFlag(): Boolean = notificationPermissionFlag

    @JvmStatic
    fun setNotificationPermissionFlag(value: Boolean) {
        notificationPermissionFlag = value
    }

    @JvmStatic
    fun isSdkOnlyNotifyFlag(): Boolean = sdkOnlyNotifyFlag

    @JvmStatic
    fun setSdkOnlyNotifyFlag(value: Boolean) {
        sdkOnlyNotifyFlag = value
    }

    /**
     * Cached at first call; later setLowMemoryMode calls do not change it.
     */
    @JvmStatic
    fun isStopServiceWhenTaskBarClose(): Boolean = stopServiceLazy.value

    @JvmStatic
    fun getCarMode(): Boolean = carMode

    /**
     * Affects the lazy values only if they have not been read yet, and never sdkModeEnabled,
     * sdkModeActive, localSongEnabled or remoteSdkEnabled.
     */
    @JvmStatic
    fun setCarMode(value: Boolean) {
        carMode = value
    }

    @JvmStatic
    fun isSdkOnlyMode(): Boolean = sdkOnlyMode

    /**
     * Leaves qqmusicPlayerEnabled, playerServiceEnabled and the sdk-mode flags as they were
     * initialised; lazy values see it only before their first read.
     */
    @JvmStatic
    fun setSdkOnlyMode(value: Boolean) {
        sdkOnlyMode = value
    }

    @JvmStatic
    fun isDebugMode(): Boolean = debugMode

    /**
     * Does not revisit the flags that copied debugMode at initialisation; only later reads of
     * debugMode itself, such as enableNativeLog and an unread platform value, see it.
     */
    @JvmStatic
    fun setDebugMode(value: Boolean) {
        debugMode = value
    }

    @JvmStatic
    fun isSdkModeEnabled(): Boolean = sdkModeEnabled

    @JvmStatic
    fun setSdkModeEnabled(value: Boolean) {
        sdkModeEnabled = value
    }

    @JvmStatic
    fun isSdkModeActive(): Boolean = sdkModeActive

    @JvmStatic
    fun setSdkModeActive(value: Boolean) {
        sdkModeActive = value
    }

    @JvmStatic
    fun isSdkOnly(): Boolean = isSdkOnlyLazy.value

    @JvmStatic
    fun isUseSdkByCarApkLazy(): Boolean = useSdkByCarApkLazy.value

    @JvmStatic
    fun getCancelNotifyWhenNoPlaylist(): Boolean = cancelNotifyLazy.value

    @JvmStatic
    fun getServiceNotificationForNullState(): Boolean = serviceNotificationLazy.value

    @JvmStatic
    fun getQmTp2pPlatform(): Int = qmTp2pPlatformLazy.value

    @JvmStatic
    fun getConfigVersion(): Int = configVersion

    @JvmStatic
    fun setConfigVersion(value: Int) {
        configVersion = value
    }

    /**
     * Declared inside the object, so callers need QQMusicConfigNew in scope, for example
     * with(QQMusicConfigNew), to use it; a zero or negative duration counts as none.
     */
    fun SongInfomation.hasTryPlayDuration(extra: String? = null): Boolean {
        return getTryPlayDuration(extra) > 0L
    }

    fun SongInfomation.getTryPlayDuration(extra: String? = null): Long {
        // Calls whichever provider is installed at call time, so setTryPlayDurationProvider takes
        // effect on the next call.
        return tryPlayDurationProvider(this, extra)
    }

    fun SongInfomation.getSongBitRateSize(bitRate: Int, extra: String? = null): Long {
        // The installed songBitRateProvider decides; the default ignores extra and returns 0 when
        // the lookup throws.
        return songBitRateProvider(this, bitRate, extra)
    }

    /**
     * Inline and reified so T::class.java is known at the call site; the body is copied into each
     * caller, so it can use only public members, which is why it goes through
     * getRemoteConfigGetter.
     */
    inline fun <reified T> getRemoteConfig(key: String, default: T? = null): T? {
        // The default is serialised to JSON for the getter; if it is null or serialising throws,
        // the getter receives null instead.
        val defaultJson = try {
            default?.let { GsonUtils.m(it) }
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusicplayerprocess/QQMusicConfigNew",
                "getRemoteConfig"
            )
            null
        }
        // The second argument is false here and true in the async variant; no callback is passed,
        // so the returned string is the only result.
        val resultJson = getRemoteConfigGetter()(key, false, defaultJson, null)
        return try {
            // Parse errors are logged and yield null; the caller's default is not substituted
            // here, it only reaches the getter as JSON.
            GsonUtils.f(resultJson, T::class.java)
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusicplayerprocess/QQMusicConfigNew",
                "getRemoteConfig"
            )
            null
        }
    }

    inline fun <reified T> getRemoteConfigLoadAsync(key: String, default: T? = null, noinline result: (T?) -> Unit) {
        val defaultJson = try {
            default?.let { GsonUtils.m(it) }
        } catch (e: Exception) {
            MethodCallLogger.logException(
                e,
                "com/tencent/qqmusicplayerprocess/QQMusicConfigNew",
                "getRemoteConfigLoadAsync"
            )
            null
        }
        // The getter's return value is ignored; result runs only when the getter calls the
        // callback, on whatever thread the getter uses.
        getRemoteConfigGetter()(key, true, defaultJson) { json ->
            result(try {
                // A failed parse is logged and reported to result as null rather than thrown.
                GsonUtils.f(json, T::class.java)
            } catch (e: Exception) {
                MethodCallLogger.logException(
                    e,
                    "com/tencent/qqmusicplayerprocess/QQMusicConfigNew\$getRemoteConfigLoadAsync\$1",
                    "invoke"
                )
                null
            })
        }
    }

    // ---- the flags that the player service and the player read, by the names they use ----

    /** Read from the other settings of this object. */
    @JvmStatic
    fun alwaysShowNotification(): Boolean = getServiceNotificationForNullState()

    /**
     * Aliases backed by lazy values inherit their freeze-on-first-read behaviour.
     */
    @JvmStatic
    fun cancelNotificationOnEmptyList(): Boolean = getCancelNotifyWhenNoPlaylist()

    /**
     * stopForegroundOnCloseTaskbar and exitOnTaskRemoved read the same cached value, so they
     * always answer alike.
     */
    @JvmStatic
    fun stopForegroundOnCloseTaskbar(): Boolean = isStopServiceWhenTaskBarClose()

    @JvmStatic
    fun exitOnTaskRemoved(): Boolean = isStopServiceWhenTaskBarClose()

    @JvmStatic
    fun keepServiceOnTaskRemoved(): Boolean = isKeepAliveEnabled()

    /**
     * Inverted: true only after setForegroundServiceEnabled(false).
     */
    @JvmStatic
    fun disableForegroundOnRefresh(): Boolean = !isForegroundServiceEnabled()

    /**
     * Reads lowMemoryMode live, so it can disagree with the lazy low-memory values if the mode
     * changes after they were first read.
     */
    @JvmStatic
    fun releaseOnUnregister(): Boolean = isLowMemoryMode()

    @JvmStatic
    fun getConfigLoaded(): Boolean = isConfigLoaded()

    /**
     * True if either the settable field or the start-time cached value is true.
     */
    @JvmStatic
    fun enableSuperSound(): Boolean = isSuperSoundEffectEnabled() || isSuperSoundEffectWhenStart()

    @JvmStatic
    fun enableNativeLog(): Boolean = isDebugMode()

    /**
     * Both TV queries ask QQMusicConfig on each call and have no setter here.
     */
    @JvmStatic
    fun isTvPlatform(): Boolean = QQMusicConfig.isTvPlatform()

    @JvmStatic
    fun useTvMediaButtonListener(): Boolean = QQMusicConfig.isTvPlatform()

    @JvmStatic
    fun getNotificationEnabledRemote(): Boolean = isNotificationEnabled()

    @JvmStatic
    fun isLoudnessInsurerEnabled(): Boolean = isLoudnessEnabled()

    @JvmStatic
    fun isLiteMode(): Boolean = isSdkOnly()

    /**
     * Holds only flags set by name; the map itself is the lock for reads and writes.
     */
    private val playerFlags = HashMap<String, Boolean>()

    /** Sets one of the player flags below by its name, e.g. setPlayerFlag("keepPauseAfterSeek", true). */
    @JvmStatic
    fun setPlayerFlag(name: String, value: Boolean) {
        // Any string is accepted, so a misspelled name is stored but never read by the accessors
        // below.
        synchronized(playerFlags) { playerFlags[name] = value }
    }

    /**
     * The lookup runs under the lock and the fallback applies when the name was never set; with
     * nothing set, keepPauseAfterSeek() returns false and enableNotificationContentIntent()
     * returns true.
     */
    private fun playerFlag(name: String, default: Boolean): Boolean =
        synchronized(playerFlags) { playerFlags[name] } ?: default

    @JvmStatic
    fun enableSonyIa(): Boolean = playerFlag("enableSonyIa", false)

    @JvmStatic
    fun stopSelfOnTaskRemoved(): Boolean = playerFlag("stopSelfOnTaskRemoved", false)

    /**
     * The only player flag whose fallback is true.
     */
    @JvmStatic
    fun enableNotificationContentIntent(): Boolean = playerFlag("enableNotificationContentIntent", true)

    @JvmStatic
    fun useNetworkInterface(): Boolean = playerFlag("useNetworkInterface", false)

    @JvmStatic
    fun isExclusiveEffectEnabled(): Boolean = playerFlag("isExclusiveEffectEnabled", false)

    /**
     * isExclusiveEffectEnabled and isExclusiveEffectDisabled are stored under separate names, so
     * both can be true at once.
     */
    @JvmStatic
    fun isExclusiveEffectDisabled(): Boolean = playerFlag("isExclusiveEffectDisabled", false)

    @JvmStatic
    fun isPauseAlwaysAllowed(): Boolean = playerFlag("isPauseAlwaysAllowed", false)

    @JvmStatic
    fun isIdlePauseAllowed(): Boolean = playerFlag("isIdlePauseAllowed", false)

    @JvmStatic
    fun isNewPlayListEnabled(): Boolean = playerFlag("isNewPlayListEnabled", false)

    @JvmStatic
    fun isPlaylistCheckInline(): Boolean = playerFlag("isPlaylistCheckInline", false)

    @JvmStatic
    fun isSyncPlaylistCheck(): Boolean = playerFlag("isSyncPlaylistCheck", false)

    @JvmStatic
    fun isRadioForbidPrevEnabled(): Boolean = playerFlag("isRadioForbidPrevEnabled", false)

    @JvmStatic
    fun keepPauseAfterSeek(): Boolean = playerFlag("keepPauseAfterSeek", false)

    @JvmStatic
    fun needCheckFileExtension(): Boolean = playerFlag("needCheckFileExtension", false)

    @JvmStatic
    fun needResumeVolumeOnPause(): Boolean = playerFlag("needResumeVolumeOnPause", false)

    @JvmStatic
    fun skipPreparingState(): Boolean = playerFlag("skipPreparingState", false)

    @JvmStatic
    fun useNetworkErrorForQueryFail(): Boolean = playerFlag("useNetworkErrorForQueryFail", false)

    private var restartServiceName: String? = null

    /** Class name of the service that restarts the player; null or empty for none. */
    @JvmStatic
    fun getRestartServiceName(): String? = restartServiceName

    @JvmStatic
    fun setRestartServiceName(value: String?) {
        // Stored as given; no check for empty is made here.
        restartServiceName = value
    }
}
