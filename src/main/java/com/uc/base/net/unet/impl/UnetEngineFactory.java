/*
 * Builds and initializes one native network engine per app process and tracks its lifecycle. The
 * factory is a lazily created singleton: createBuilder stores the application once and returns an
 * inner Builder, whose setters collect options and whose build() starts a dedicated init thread
 * that runs doInit. doInit moves the shared state to INITIALIZING, loads the native library,
 * registers for network changes, and pushes settings and storage paths into native code. When
 * native init calls back, it reports INITIALIZED, or FAILED on any throwable, to registered
 * listeners and wakes threads blocked in waitUntilInitComplete. The engine state and engine
 * reference are guarded by mLock, and listeners are notified outside it.
 */
package com.uc.base.net.unet.impl;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.system.Os;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.alibaba.mbg.unet.internal.UNetCryptJni;
import com.alibaba.mbg.unet.internal.UNetJni;
import com.alibaba.mbg.unet.internal.UNetLibraryLoader;
import com.alibaba.mbg.unet.internal.UNetNativeLibrary;
import com.alibaba.mbg.unet.internal.UNetProxyResolverJni;
import com.alibaba.mbg.unet.internal.UNetSettingsJni;
import com.uc.base.net.rmbsdk.RmbManager;
import com.uc.base.net.unet.NetEngine;
import com.uc.base.net.unet.ProxyResolver;
import com.uc.base.net.unet.fallback.FallbackHttpEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONException;
import org.json.JSONObject;

import unet.org.chromium.base.ApplicationStatus;
import unet.org.chromium.base.ContextUtils;
import unet.org.chromium.net.NetworkChangeNotifier;

/**
 * Holds the process-wide engine state: the application, the lifecycle state, the listener set, the
 * built engine, the fallback engine and the crypt helper. Only one Builder can ever be created,
 * because createBuilder refuses once mApp is set.
 */
public class UnetEngineFactory {

    private static final String TAG = "UnetEngineFactory";

    /**
     * Receives each lifecycle transition. INITIALIZING, INITIALIZED and FAILED are delivered on
     * the init thread, because doInit and doPostInit run there.
     */
    public interface EngineStateListener {
        void onEngineStateChange(EngineState engineState);
    }

    /**
     * Returned by build(). In async mode, start() queues the engine start on the init thread until
     * init has completed; in sync mode, calling it throws.
     */
    public interface Starter {
        void start();
    }

    public interface CallAfterInit {
        void run(UnetEngine unetEngine);
    }

    public interface CallAfterLoad {
        void run(UnetLibraryInfo info);
    }

    /**
     * States advance UNINITIALIZED, INITIALIZING, then INITIALIZED or FAILED, then STARTED after
     * onEngineStartComplete. onEngineInitStart refuses any starting state other than
     * UNINITIALIZED, so the init work runs only once.
     */
    public enum EngineState {
        UNINITIALIZED,
        INITIALIZING,
        INITIALIZED,
        STARTED,
        FAILED,
    }

    /**
     * Set once by createBuilder; the Builder's instance initializer requires it to be non-null.
     */
    private Application mApp;
    /**
     * Factory-level fallback engine, separate from Builder.mFallbackEngine; only setFallbackEngine
     * replaces this one.
     */
    private NetEngine mFallbackEngine = new FallbackHttpEngine();
    private EngineState mEngineState = EngineState.UNINITIALIZED;
    /**
     * A concurrent set, so listeners may be added or removed while a notification loop walks a
     * copy of it.
     */
    private Set<EngineStateListener> mListeners = Collections.newSetFromMap(new ConcurrentHashMap<>());
    /**
     * Guards mEngineState and mEngine. waitUntilInitComplete waits on it, and onEngineInitComplete
     * calls notifyAll on it.
     */
    private Object mLock = new Object();
    private ProxyResolver mProxyResolver;
    /**
     * Volatile because callAfterInit lambdas and onEngineStartComplete read it without holding
     * mLock.
     */
    private volatile UnetEngine mEngine;
    /**
     * Notified both when the native crypt bridge is ready and when a delegate arrives; the two can
     * happen in either order.
     */
    private UnetCrypt mCrypt = new UnetCrypt();

    /**
     * Non-static inner class: it reads the enclosing factory's mApp and mCrypt and drives its
     * lifecycle methods. Options must be set before build(), because doInit reads these plain
     * fields later on the init thread.
     */
    public class Builder {

        private static final String DEFAULT_UNET_DIRNAME = "unet_ng";
        private static final String DEFAULT_U4_DIRNAME = "u4_webview";
        private static final int DEFAULT_MAX_SOCKET_PER_HOST = 6;
        private static final int DEFAULT_MAX_SOCKET = 256;
        /**
         * Name of the SharedPreferences file through which the main process passes socket-pool
         * limits to child processes.
         */
        private static final String SHARED_PREFS_UNET_TCP_SOCKET_POOL_CONFIG = "e3312fc7e67ec4cf030adbe3b4eccfc7d29e4e39";
        /**
         * Stored keys take the form "<scene>:max" and "<scene>:max_per_host".
         */
        private static final String SUFFIX_MAX_SOCKET = ":max";
        private static final String SUFFIX_MAX_SOCKET_PER_HOST = ":max_per_host";

        private boolean mClearCache;
        private String mPackageName;
        private String mPersistentDirname;
        private String mSecurityGuardNumber;
        private String mCpuArch;
        private String mAppName;
        private String mPlatform;
        private String mOperationSystem;
        private String mProcessName;
        private String mVersion;
        private String mSubVersion;
        private String mVLogInfo;
        /**
         * Parsed in the instance initializer from the CPU ABI, and loaded first thing in doInit.
         */
        private UnetLibraryInfo mLibraryInfo;
        /**
         * Filled by nativeInitPath with the host cache, cookie and HTTP cache paths; exposed
         * through getClearablePaths.
         */
        private List<String> mClearablePaths = new ArrayList<>();
        private List<String> mLibrarySearchPaths = new ArrayList<>();
        private List<UnetEngineInterceptor> mInterceptors = new ArrayList<>();
        private UNetCryptJni.UNetCryptDelegate mCryptDelegate;
        private UNetCryptJni mCryptJni;
        /**
         * Both stay null until build(); postToInitThread and enableSecurityGuard depend on the
         * handler.
         */
        private Handler mInitThreadHandler;
        private HandlerThread mInitThread;
        private UNetProxyResolverJni mProxyResolverJni = new UNetProxyResolverJni();
        @UnetEngine.LogLevel
        private int mLogLevel = Log.DEBUG;
        private boolean mEnableStat;
        private boolean mEnableNqe;
        private boolean mEnableAsyncStart;
        private boolean mEnableMissile;
        private long mBootOptimizeDuration;
        /**
         * Created in doInit; loadLibrary reuses it to load further libraries after init.
         */
        private UnetLibraryLoader mLibraryLoader;
        private boolean mEnableHostCachePersist;
        private boolean mEnableHttpCache;
        private boolean mEnableCookiePersist;
        private boolean mEnableHttpServerPropertiesPersist;
        private boolean mEnableTransportSecurityPersist;
        private boolean mEnablePredictorPersist;
        private boolean mDisableUccAndLsm;
        /**
         * The builder's own fallback engine, read by getFallbackEngine; distinct from the factory
         * field of the same name.
         */
        private NetEngine mFallbackEngine;
        /**
         * Native handle returned by nativeCreateUNet. It is 0 until nativeInit runs and is then
         * passed to later native calls such as socket-pool setup and nativeInitUNet.
         */
        private long mNativePointer;
        /**
         * Assigned at the end of doInit. It shadows the factory's mEngine, which receives this
         * value through onEngineInitComplete in doPostInit.
         */
        private UnetEngine mEngine;

        {
            // The instance initializer runs before the constructor body and reads the outer mApp,
            // which createBuilder assigns just before new Builder(). createBuilder(null) therefore
            // throws here, but mApp stays null, so a later call is still allowed.
            if (mApp == null) {
                throw new IllegalArgumentException("application is null");
            }

            mPackageName = mApp.getPackageName();
            mCpuArch = UnetUtils.getCpuAbi(getContext());
            // 用来确定尝试加载哪个so
            mLibraryInfo = UnetLibraryInfo.parseNativeLibrary(mCpuArch, UNetNativeLibrary.class);
        }

        private Builder() {
        }

        private String getAbsolutePath(File dir, String filename) {
            return new File(dir, filename).getAbsolutePath();
        }

        /**
         * When forClear is true, the path is also recorded in mClearablePaths; nativeInitPath
         * registers hc, ck/db and hp this way.
         */
        private String getAbsolutePath(File dir, String filename, boolean forClear) {
            String absolutePath = getAbsolutePath(dir, filename);
            if (forClear) {
                mClearablePaths.add(absolutePath);
            }
            return absolutePath;
        }

        /**
         * Depth-first, so children are removed before their directory, because File.delete fails
         * on a non-empty directory. If listFiles returns null, only the final delete is attempted;
         * delete results are not checked.
         */
        private void deleteAll(File dirOrFile) {
            if (dirOrFile.isDirectory()) {
                File[] files = dirOrFile.listFiles();
                if (files != null) {
                    for (File file : files) {
                        deleteAll(file);
                    }
                }
            }
            dirOrFile.delete();
        }

        /**
         * Runs once, on the init thread posted by build(). The order is: state and settings, then
         * library load (required before any native call), then the network listener, then native
         * settings and init, and finally UnetEngine construction. Any throwable reports a null
         * engine, which sets FAILED and wakes waiters.
         */
        private void doInit() {
            try {
                doPreInit();

                long start = UnetUtils.timingStart();

                mLibraryLoader = new UnetLibraryLoader(this);
                mLibraryLoader.loadLibrary(mLibraryInfo);
                UnetUtils.timingEnd("loadLibrary", start);

                start = UnetUtils.timingStart();
                registerListener();
                UnetUtils.timingEnd("registerNetwork", start);

                start = UnetUtils.timingStart();
                long initStart = start;
                // The native callback does not finish init itself; it posts doPostInit to the init
                // thread. doInit is still running on that thread, so the posted task runs only
                // after doInit returns, by which time mEngine below has been assigned.
                nativeInit(() -> {
                    postToInitThread(() -> {
                        doPostInit(initStart);
                    });
                });

                start = UnetUtils.timingStart();
                mEngine = new UnetEngine(this);
                UnetUtils.timingEnd("new UnetEngine", start);
            } catch (Throwable e) {
                Log.e(TAG, "doInit exception:" + e);
                e.printStackTrace();
                onEngineInitComplete(null);
            }
        }

        /**
         * Reports the engine, which sets INITIALIZED. In sync mode it also starts the engine here;
         * in async mode the Starter from build() issues the start instead.
         */
        private void doPostInit(long start) {
            UnetUtils.timingEnd("nativeInit", start);

            onEngineInitComplete(mEngine);

            if (!mEnableAsyncStart) {
                UnetManager.getInstance().start();
            }
        }

        /**
         * Moves the state to INITIALIZING first, so a repeated init fails with AssertionError
         * before any native work. It then calls update on the utdid, user-agent and
         * accept-language values, whose defaults the builder setters stored.
         */
        private void doPreInit() {
            onEngineInitStart();

            UnetSettingManager.Values values = UnetSettingManager.getInstance().getValues();

            values.UBIUtdId.update();

            values.UserAgent.update();
            values.AcceptLanguage.update();
        }

        /**
         * Context.getDir prefixes "app_" to its name, so this reproduces that layout for a plain
         * name. For example, "foo" becomes "app_foo", while "app_foo" is kept as is.
         */
        private File getAppDir(File path, String persistentDirname) {
            String appDirname = persistentDirname;
            if (!persistentDirname.startsWith("app_")) {
                appDirname = "app_" + persistentDirname;
            }
            return new File(path, appDirname);
        }

        /**
         * 获取当前进程独立目录，位置：基础目录/进程名_环境类型。
         */
        private File getProcessPath(File path) {
            // Example: with package "com.example" and process "com.example:push", the child is
            // "com.example_push_<env>". A child process with no name set becomes
            // "com.example_child_<env>".
            String processName;
            if (!TextUtils.isEmpty(mProcessName)) {
                processName = mProcessName;
            } else if (UnetSettingManager.getInstance().isMainProcess()) {
                processName = "main";
            } else {
                processName = "child";
            }
            // The package-name prefix matters because main-process cleanup in nativeInitPath keeps
            // only entries that start with the package name. Colons and path separators become
            // underscores, so the result is a single path component.
            String newProcessName = processName.startsWith(mPackageName) ? processName : mPackageName + "_" + processName;
            newProcessName = newProcessName.replace(":", "_").replace(File.separator, "_");

            String envType = UnetSettingManager.getInstance().getEnvType().toString();
            return new File(path, newProcessName + "_" + envType);
        }

        /**
         * init unet, UNetJni.nativeCreateUNet
         */
        private void nativeInit(Runnable callback) {
            // Runs on the init thread after the library has loaded. Every UNetSettingsJni value is
            // pushed before nativeInitUNet, which is called last with the completion callback, so
            // native init starts with all settings in place.
            ContextUtils.initApplicationContext(getContext());
            UNetLibraryLoader.nativeUNetInitOnInitThread();

            // Creates the native instance at the chosen log level. The handle is needed by
            // nativeGetCryptJni, socket-pool setup and nativeInitUNet.
            mNativePointer = UNetJni.nativeCreateUNet(mLogLevel);
            UNetSettingsJni.native_set_wsg_number(mSecurityGuardNumber);
            mCryptJni = UNetJni.nativeGetCryptJni(mNativePointer);
            // Marks the bridge ready. A delegate already supplied by securityGuard is attached
            // right away; otherwise enableSecurityGuard attaches one later.
            mCrypt.notifyCryptInitialized(mSecurityGuardNumber, mCryptJni);//注册crypt已经初始化的状态
            if (mCryptDelegate != null) {
                mCryptJni.setDelegate(mCryptDelegate);
            }
            // The socket pool reads the scene from the process name, so it is derived first.
            if (TextUtils.isEmpty(mProcessName)) {
                mProcessName = UnetUtils.getProcessName();
            }
            // Socket-pool failures, such as a JSONException when a scene entry is not an object,
            // are printed and ignored, so init continues.
            try {
                nativeInitTcpSocketPool();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

            UNetJni.setDelegate(UnetManager.getInstance());

            nativeInitPath();

            // Optional identity strings are sent only when non-empty. The feature and persistence
            // flags below are always sent and default to false.
            if (!TextUtils.isEmpty(mAppName)) {
                UNetSettingsJni.native_set_appid(mAppName);
            }

            if (!TextUtils.isEmpty(mPlatform)) {
                UNetSettingsJni.native_set_platform(mPlatform);
            }

            if (!TextUtils.isEmpty(mOperationSystem)) {
                UNetSettingsJni.native_set_os(mOperationSystem);
            }

            if (!TextUtils.isEmpty(mProcessName)) {
                UNetSettingsJni.native_set_process_name(mProcessName);
            }

            if (!TextUtils.isEmpty(mVersion)) {
                UNetSettingsJni.native_set_ve(mVersion);
            }

            if(!TextUtils.isEmpty(mSubVersion)) {
                UNetSettingsJni.native_set_sve(mSubVersion);
            }

            if (!TextUtils.isEmpty(mVLogInfo)) {
                UNetSettingsJni.native_set_vlog(mVLogInfo);
            }
            UNetSettingsJni.native_set_stat_enable(mEnableStat);
            UNetSettingsJni.native_set_network_quality_estimator_enable(mEnableNqe);
            UNetSettingsJni.native_set_missile_enable(mEnableMissile);

            UNetSettingsJni.native_set_dns_cache_enable_persistence(mEnableHostCachePersist);
            UNetSettingsJni.native_set_http_cache_enable_persistence(mEnableHttpCache);
            UNetSettingsJni.native_set_cookie_enable_persistence(mEnableCookiePersist);
            UNetSettingsJni.native_set_http_server_properties_enable_persistence(mEnableHttpServerPropertiesPersist);
            UNetSettingsJni.native_set_transport_security_enable_persistence(mEnableTransportSecurityPersist);
            UNetSettingsJni.native_set_predictor_enable_persistence(mEnablePredictorPersist);

            UNetSettingsJni.native_set_boot_optimize_duration(mBootOptimizeDuration);

            UnetSettingManager.getInstance().update();

            // The native side invokes the callback when its init completes, which leads to
            // doPostInit.
            UNetJni.nativeInitUNet(mNativePointer, mProxyResolverJni, callback);
        }

        /**
         * Attaches a delegate that arrived after nativeInit. It throws IllegalArgumentException if
         * no delegate is set, or if the bridge was never created, for example when doInit failed
         * earlier; the posting code logs the exception.
         */
        private void nativeInitCrypt() {
            if (mCryptDelegate == null) {
                throw new IllegalArgumentException("init wsg first");
            }
            if (mCryptJni == null) {
                throw new IllegalArgumentException("init unet first");
            }
            mCryptJni.setDelegate(mCryptDelegate);
        }

        /**
         * 初始化各种路径
         */
        private void nativeInitPath() {
            if (TextUtils.isEmpty(mProcessName)) {
                mProcessName = UnetUtils.getProcessName();
            }

            Context context = getContext();

            // 取UNet基础目录 /data/data/包名/app_unet_ng
            File basePath = context.getDir(DEFAULT_UNET_DIRNAME, Context.MODE_PRIVATE);
            // The parent is the app data directory, where getDir places its app_ directories. It
            // is used to locate the legacy custom directory and the webview directory.
            File parentPath = basePath.getParentFile();
            // A regular file with the base name would block mkdirs, so it is removed first.
            if (basePath.exists() && !basePath.isDirectory()) {
                // 检查是否是目录
                deleteAll(basePath);
            }
            if (!basePath.exists()) {
                basePath.mkdirs();
            }
            // 设置目录权限 -rwx------
            try {
                // Octal 0700 gives read, write and execute to the owner only; a failure is only
                // printed.
                Os.chmod(basePath.getPath(), 0700);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // 子结构：目录/进程名_环境类型
            File processPath = getProcessPath(basePath);

            // Migration from the deprecated custom directory: its process subdirectory replaces
            // the current one, and then the old tree is deleted.
            if (!TextUtils.isEmpty(mPersistentDirname)) {
                // 迁移自定义目录 /data/data/包名/自定义目录名
                File lastPath = getAppDir(parentPath, mPersistentDirname);
                // 迁移自定义进程子目录 /data/data/包名/自定义目录名/进程名_环境名
                File lastProcessPath = getProcessPath(lastPath);

                if (lastProcessPath.exists()) {
                    // 如果以前有进程目录，先清除再迁移
                    if (processPath.exists()) {
                        deleteAll(processPath);
                    }
                    lastProcessPath.renameTo(processPath); // rename to basePath/processName_env
                }
                if (lastPath.exists()) {
                    // 删掉上次目录（如有）
                    deleteAll(lastPath);
                }
            }
            // Main process only. Each entry named exactly as the package, or not starting with it,
            // is deleted, so only directories built by getProcessPath survive. For example,
            // "com.example_main_<env>" stays and "other" is removed.
            if (UnetSettingManager.getInstance().isMainProcess()) {
                // basePath下，删掉不是mPackageName开头的文件夹
                File[] files = basePath.listFiles();
                for (File file : files) {
                    String name = file.getName();
                    if (name.equals(mPackageName) || !(name.startsWith(mPackageName))) {
                        deleteAll(file);
                    }
                }
            }

            // Runs after migration, so a directory that was just migrated is cleared too.
            if (mClearCache) {
                // 如果有需要，删掉该进程整个目录
                deleteAll(processPath);
            }

            if (!TextUtils.isEmpty(mSecurityGuardNumber)) {
                // 配置unet sg编号
                UNetSettingsJni.native_set_wsg_number(mSecurityGuardNumber);
            }
            // 设置各模块路径
            UNetSettingsJni.native_set_leveldb_path(getAbsolutePath(processPath, "ldb"));
            UNetSettingsJni.native_set_stat_leveldb_path(getAbsolutePath(processPath, "stat_ldb"));
            UNetSettingsJni.native_set_dns_cache_file(getAbsolutePath(processPath, "hc", true));
            UNetSettingsJni.native_set_cookie_file(getAbsolutePath(processPath, "ck/db", true));
            UNetSettingsJni.native_set_http_cache_path(getAbsolutePath(processPath, "hp", true));
            UNetSettingsJni.native_set_http_server_properties_persistence_file(getAbsolutePath(processPath, "svrprop"));
            UNetSettingsJni.native_set_transport_security_persistence_file(getAbsolutePath(processPath, "tps"));
            UNetSettingsJni.native_set_predictor_file(getAbsolutePath(processPath, "pdt"));

            UNetSettingsJni.native_set_missile_path(getAbsolutePath(processPath, "msl"));

            // 从u4 webview下的missile目录，迁移已有的missile
            File u4WebViewPath = getAppDir(parentPath, DEFAULT_U4_DIRNAME);
            File u4WebViewMissilePath = new File(u4WebViewPath, "missile");
            UNetSettingsJni.native_set_missile_migrate_path(u4WebViewMissilePath.getAbsolutePath());
        }

        /**
         * Passes socket-pool limits across processes through SharedPreferences. The main process
         * writes clamped limits per scene; a child process reads the limits for its own scene and
         * applies them natively.
         */
        private void nativeInitTcpSocketPool() throws JSONException {
            SharedPreferences sharedPreferences = getContext().getSharedPreferences(SHARED_PREFS_UNET_TCP_SOCKET_POOL_CONFIG, Context.MODE_PRIVATE);
            if (UnetSettingManager.getInstance().isMainProcess()) {
                JSONObject socketPoolConfig = UnetSettingManager.getInstance().getTcpSocketPoolConfig();

                if (socketPoolConfig != null) {
                    Iterator<String> iterator = socketPoolConfig.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        if (TextUtils.isEmpty(key)) {
                            continue;
                        }

                        // getJSONObject throws JSONException when the value is not an object,
                        // which ends the loop; entries already written stay saved.
                        JSONObject config = socketPoolConfig.getJSONObject(key);

                        // Clamping: max_global outside 1..512 becomes 256; max_per_host below 1
                        // becomes 6, and above 12 becomes 12. For example,
                        // {"max_global":1000,"max_per_host":20} stores 256 and 12, and missing
                        // fields give 256 and 6.
                        int maxSocket = config.optInt("max_global", DEFAULT_MAX_SOCKET);
                        int maxSocketPerHost = config.optInt("max_per_host", DEFAULT_MAX_SOCKET_PER_HOST);
                        if (maxSocket <= 0 || maxSocket > 512) {
                            maxSocket = DEFAULT_MAX_SOCKET;
                        }

                        if (maxSocketPerHost <= 0) {
                            maxSocketPerHost = DEFAULT_MAX_SOCKET_PER_HOST;
                        } else if (maxSocketPerHost > 12) {
                            maxSocketPerHost = 12;
                        }

                        // apply() writes asynchronously; a child process reads whatever was saved
                        // earlier.
                        sharedPreferences.edit()
                                .putInt(key + SUFFIX_MAX_SOCKET, maxSocket)
                                .putInt(key + SUFFIX_MAX_SOCKET_PER_HOST, maxSocketPerHost)
                                .apply();
                    }
                }
            } else {
                // The scene is the process name after the package name and one separator
                // character, so "com.example:web" gives "web". A name that lacks the package
                // prefix, equals the package, or has nothing after the separator returns with no
                // native change.
                if (TextUtils.isEmpty(mProcessName) || !mProcessName.startsWith(mPackageName)
                        || mProcessName.length() <= (mPackageName.length() + 1)) {
                    return;
                }
                String scene = mProcessName.substring(mPackageName.length() + 1);

                int maxSocket = sharedPreferences.getInt(scene + SUFFIX_MAX_SOCKET, DEFAULT_MAX_SOCKET);
                int maxSocketPerHost = sharedPreferences.getInt(scene + SUFFIX_MAX_SOCKET_PER_HOST, DEFAULT_MAX_SOCKET_PER_HOST);

                // Applied only when the global limit exceeds the per-host limit: 256 and 6 are
                // applied, while a stored 6 and 6 is skipped.
                if (maxSocket > maxSocketPerHost) {
                    UNetJni.nativeSetMaxSocketCount(mNativePointer, maxSocket, maxSocketPerHost);
                }
            }
        }

        /**
         * ApplicationStatus is initialized only in the main process; network change notifications
         * are registered in every process.
         */
        private void registerListener() {
            if (UnetSettingManager.getInstance().isMainProcess()) {
                ApplicationStatus.initialize(mApp);
            }
            ContextUtils.initApplicationContext(getContext());
            NetworkChangeNotifier.init();
            NetworkChangeNotifier.registerToReceiveNotificationsAlways();
        }

        /*
         * public methods.
         */
        public Builder acceptLanguage(String acceptLanguage) {
            // Stored only as the default of the shared setting; doPreInit's update call picks it
            // up at init.
            UnetSettingManager.getInstance().getValues().AcceptLanguage.setDefaultValue(acceptLanguage);
            return this;
        }

        /**
         * getInterceptors returns a copy, so later additions do not alter a list already handed
         * out.
         */
        public Builder addInterceptor(UnetEngineInterceptor interceptor) {
            mInterceptors.add(interceptor);
            return this;
        }

        public Builder addLibrarySearchPath(String path) {
            mLibrarySearchPaths.add(path);
            return this;
        }

        public Builder appName(String appName) {
            mAppName = appName;
            return this;
        }

        /**
         * 设置启动优化时间
         */
        public Builder bootOptimizeDuration(long ms) {
            mBootOptimizeDuration = ms;
            return this;
        }

        /**
         * Returns immediately; init runs on the new "UnetInitThread".
         */
        public Starter build() {
            mInitThread = new HandlerThread("UnetInitThread");
            mInitThread.start();
            mInitThreadHandler = new Handler(mInitThread.getLooper());
            // Handler tasks run in posting order on one thread, so work queued later through
            // postToInitThread runs after doInit.
            mInitThreadHandler.post(() -> doInit());

            // In async mode, start() posts a request to the init thread, and UnetManager runs it
            // once init is complete. In sync mode, doPostInit starts the engine, and the returned
            // Starter throws AssertionError if called.
            if (mEnableAsyncStart) {
                return () -> {
                    postToInitThread(() -> {
                        UnetManager.getInstance().callAfterInit(() -> {
                            UnetManager.getInstance().start();
                        });
                    });
                };
            } else {
                return () -> {
                    throw new AssertionError("SyncStarter cannot be start asynchronously");
                };
            }
        }

        public Builder clearCache(boolean clear) {
            mClearCache = clear;
            return this;
        }

        /**
         * 禁用UCC和LSM
         * @param disable true 禁用，默认false
         */
        public Builder disableUccAndLsm(boolean disable) {
            mDisableUccAndLsm = disable;
            return this;
        }

        /**
         * Must be set before build(), because build and doPostInit both read it.
         */
        public Builder enableAsyncStart(boolean enable) {
            mEnableAsyncStart = enable;
            return this;
        }

        public Builder enableCookiePersist(boolean enable) {
            mEnableCookiePersist = enable;
            return this;
        }

        public Builder enableHostCachePersist(boolean enable) {
            mEnableHostCachePersist = enable;
            return this;
        }

        public Builder enableHttpCache(boolean enable) {
            mEnableHttpCache = enable;
            return this;
        }

        public Builder enableHttpServerPropertiesPersist(boolean enable) {
            mEnableHttpServerPropertiesPersist = enable;
            return this;
        }

        public Builder enableMissile(boolean enable) {
            mEnableMissile = enable;
            return this;
        }

        public Builder enableNqe(boolean enable) {
            mEnableNqe = enable;
            return this;
        }

        public Builder enablePredictorPersist(boolean enable) {
            mEnablePredictorPersist = enable;
            return this;
        }

        //native 初始化后立即安全壳参数（可晚于unet初始化）
        public void enableSecurityGuard(UNetCryptJni.UNetCryptDelegate cryptDelegate) {
            // Locks the builder so concurrent calls store only one delegate. Later calls, or calls
            // after securityGuard stored a non-null delegate, return without effect. It throws
            // unless build() has created the handler.
            synchronized (this) {
                if (mInitThreadHandler == null) {
                    throw new IllegalArgumentException("build first");
                }
                if (mCryptDelegate != null) {
                    return;
                }
                mCryptDelegate = cryptDelegate;
            }
            // mCrypt is notified outside the builder lock.
            mCrypt.notifyCryptDelegateInitialized(mCryptDelegate);
            // Posted to the init thread so it runs after doInit has created the crypt bridge; if
            // init failed before that, nativeInitCrypt throws and the error is logged.
            mInitThreadHandler.post(() -> {
                try {
                    nativeInitCrypt();
                } catch (IllegalArgumentException e) {
                    Log.e(TAG, "nativeInitCrypt exception:" + e);
                }
            });
        }

        public Builder enableStat(boolean enable) {
            mEnableStat = enable;
            return this;
        }

        public Builder enableTransportSecurityPersist(boolean enable) {
            mEnableTransportSecurityPersist = enable;
            return this;
        }

        public Builder enableUcdc(boolean ucdcEnable) {
            UnetSettingManager.getInstance().getCmsValues().UCDC_ENABLE.setDefaultValue(ucdcEnable);
            return this;
        }

        public Builder enableUpaas(boolean upaasEnable) {
            UnetSettingManager.getInstance().getCmsValues().UPAAS_ENABLE.setDefaultValue(upaasEnable);
            return this;
        }

        /**
         * Sets only the builder's fallback; the factory's own fallback changes through
         * setFallbackEngine.
         */
        public Builder fallbackEngine(NetEngine fallbackEngine) {
            this.mFallbackEngine = fallbackEngine;
            return this;
        }

        public String getAppName() {
            return mAppName;
        }

        public Application getApplication() {
            return UnetEngineFactory.this.getApplication();
        }

        public long getBootOptimizeDuration() {
            return mBootOptimizeDuration;
        }

        /**
         * Returns the live list that nativeInitPath fills; it is empty before init.
         */
        public List<String> getClearablePaths() {
            return mClearablePaths;
        }

        public Context getContext() {
            return UnetEngineFactory.this.getContext();
        }

        public UNetCryptJni getCrypt() {
            return mCryptJni;
        }

        public UNetCryptJni.UNetCryptDelegate getCryptDelegate() {
            return mCryptDelegate;
        }

        public boolean getDisableUccAndLsm() {
            return mDisableUccAndLsm;
        }

        public NetEngine getFallbackEngine() {
            return mFallbackEngine;
        }

        public List<UnetEngineInterceptor> getInterceptors() {
            return new ArrayList<>(mInterceptors);
        }

        public UnetLibraryInfo getLibraryInfo() {
            return mLibraryInfo;
        }

        public List<String> getLibrarySearchPaths() {
            return mLibrarySearchPaths;
        }

        @UnetEngine.LogLevel
        public int getLogLevel() {
            return mLogLevel;
        }

        /**
         * 0 until nativeInit has created the native instance.
         */
        public long getNativePointer() {
            return mNativePointer;
        }

        public String getOperationSystem() {
            return mOperationSystem;
        }

        public String getPersistentDataPath() {
            return mPersistentDirname;
        }

        public String getPlatform() {
            return mPlatform;
        }

        public String getProcessName() {
            return mProcessName;
        }

        UNetProxyResolverJni getProxyResolverJni() {
            return mProxyResolverJni;
        }

        public String getSubVersion() {
            return mSubVersion;
        }

        public String getVLogInfo() {
            return mVLogInfo;
        }

        public String getVersion() {
            return mVersion;
        }

        public boolean isClearCache() {
            return mClearCache;
        }

        public boolean isEnableCookiePersist() {
            return mEnableCookiePersist;
        }

        public boolean isEnableHostCachePersist() {
            return mEnableHostCachePersist;
        }

        public boolean isEnableHttpCache() {
            return mEnableHttpCache;
        }

        public boolean isEnableHttpServerPropertiesPersist() {
            return mEnableHttpServerPropertiesPersist;
        }

        public boolean isEnableMissile() {
            return mEnableMissile;
        }

        public boolean isEnableNqe() {
            return mEnableNqe;
        }

        public boolean isEnablePredictorPersist() {
            return mEnablePredictorPersist;
        }

        public boolean isEnableTransportSecurityPersist() {
            return mEnableTransportSecurityPersist;
        }

        /**
         * Deferred until init completes, so mLibraryLoader exists. The CPU ABI chosen in the
         * initializer selects the library for clazz; if parsing yields null, nothing is loaded and
         * callAfterLoad receives null.
         */
        public void loadLibrary(Class<?> clazz, CallAfterLoad callAfterLoad) {
            callAfterInit((unetEngine -> {
                UnetLibraryInfo info = UnetLibraryInfo.parseNativeLibrary(mCpuArch, clazz);
                if (info != null) {
                    mLibraryLoader.loadLibrary(info);
                }
                if (callAfterLoad != null) {
                    callAfterLoad.run(info);
                }
            }));
        }

        public Builder logLevel(@UnetEngine.LogLevel int level) {
            mLogLevel = level;
            return this;
        }

        public Builder operationSystem(String operationSystem) {
            mOperationSystem = operationSystem;
            return this;
        }

        @Deprecated
        public Builder persistentDirname(String persistentDirname) {
            this.mPersistentDirname = persistentDirname;
            return this;
        }

        public Builder platform(String platform) {
            mPlatform = platform;
            return this;
        }

        /**
         * Requires build() to have run, because the handler is created there.
         */
        public void postToInitThread(Runnable runnable) {
            mInitThreadHandler.post(runnable);
        }

        public void postToInitThreadDelayed(Runnable runnable, long delayMillis) {
            mInitThreadHandler.postDelayed(runnable, delayMillis);
        }

        public Builder processName(String processName) {
            mProcessName = processName;
            return this;
        }

        /**
         * init wsg, save wsg number and wsg security core.
         *
         * @param wsgNumber   wsg number.
         * @param cryptDelegate wsg callback.
         */
        public Builder securityGuard(String wsgNumber, @Nullable UNetCryptJni.UNetCryptDelegate cryptDelegate) {
            // Stored for nativeInit, which sends the number and attaches the delegate. A null
            // delegate leaves enableSecurityGuard free to supply one later.
            mSecurityGuardNumber = wsgNumber;
            mCryptDelegate = cryptDelegate;
            if(mCryptDelegate != null) {
                mCrypt.notifyCryptDelegateInitialized(mCryptDelegate);
            }
            return this;
        }

        /**
         * Unlike most setters, this writes straight to the shared UnetSettingManager. The env type
         * becomes part of each process directory name in getProcessPath.
         */
        public Builder setEnvType(UnetSettingValue.EnvType envType) {
            UnetSettingManager.getInstance().setEnvType(envType);
            return this;
        }

        /**
         * The main-process flag chosen here steers directory cleanup, socket-pool handling and
         * listener registration during init.
         */
        public Builder setMainProcess(boolean isMainProcess) {
            UnetSettingManager.getInstance().setMainProcess(isMainProcess);
            return this;
        }

        /**
         * 是否夸克App
         */
        public Builder setQuarkHost(boolean isQuarkHost) {
            UnetSettingManager.getInstance().setQuarkHost(isQuarkHost);
            return this;
        }

        public Builder subVersion(String subVersion) {
            mSubVersion = subVersion;
            return this;
        }

        public Builder userAgent(String userAgent) {
            UnetSettingManager.getInstance().getValues().UserAgent.setDefaultValue(userAgent);
            return this;
        }

        public Builder utdid(String utdid) {
            UnetSettingManager.getInstance().getValues().UBIUtdId.setDefaultValue(utdid);
            return this;
        }

        public Builder vLogInfo(String vLogInfo) {
            mVLogInfo = vLogInfo;
            return this;
        }

        public Builder version(String version) {
            mVersion = version;
            return this;
        }
    }

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches HOLDER, relying on the
     * JVM's thread-safe class initialization.
     */
    private static final class HOLDER {
        private static final UnetEngineFactory INSTANCE = new UnetEngineFactory();
    }

    public Builder createBuilder(Application application) {
        return createBuilder(application, null);
    }

    /**
     * Registers the two manager listeners before any builder exists, so they see every state
     * change, including INITIALIZING.
     */
    private UnetEngineFactory() {
        addListener(UnetManager.getInstance());
        addListener(RmbManager.getInstance());
    }

    /**
     * Only the first call succeeds. mApp is assigned before new Builder() because the Builder
     * initializer reads it.
     */
    public Builder createBuilder(Application application, ProxyResolver proxyResolver) {
        if (mApp != null) {
            throw new IllegalArgumentException("builder cannot be created more than once");
        }
        mApp = application;
        mProxyResolver = proxyResolver;
        return new Builder();
    }

    public static UnetEngineFactory getInstance() {
        return HOLDER.INSTANCE;
    }

    /**
     * Walks a snapshot outside mLock, so a listener can call back into the factory or change the
     * listener set without deadlock.
     */
    private void notifyEngineStateChange(EngineState engineState) {
        List<EngineStateListener> list = new ArrayList<>(mListeners);
        for (EngineStateListener listener : list) {
            listener.onEngineStateChange(engineState);
        }
    }

    /**
     * A null engine means failure. notifyAll wakes waitUntilInitComplete callers on both success
     * and failure.
     */
    private void onEngineInitComplete(UnetEngine engine) {
        EngineState engineState;
        synchronized (mLock) {
            if (engine == null) {
                mEngineState = EngineState.FAILED;
            } else {
                mEngineState = EngineState.INITIALIZED;
                mEngine = engine;
            }
            engineState = mEngineState;
            mLock.notifyAll();
        }

        notifyEngineStateChange(engineState);
    }

    /**
     * Throws AssertionError unless the state is UNINITIALIZED, which stops a second init before
     * any native work.
     */
    private void onEngineInitStart() {
        EngineState engineState;
        synchronized (mLock) {
            if (mEngineState != EngineState.UNINITIALIZED) {
                throw new AssertionError("UnetEngine has been built already");
            }
            mEngineState = EngineState.INITIALIZING;
            engineState = mEngineState;
        }

        List<EngineStateListener> list = new ArrayList<>(mListeners);
        for (EngineStateListener listener : list) {
            listener.onEngineStateChange(engineState);
        }
    }

    /*
     * public methods.
     */
    public void addListener(EngineStateListener listener) {
        mListeners.add(listener);
    }

    /**
     * Queued in UnetManager; the callback reads mEngine when it runs, not when it was queued.
     */
    public void callAfterInit(CallAfterInit callback) {
        UnetManager.getInstance().callAfterInit(() -> {
            callback.run(mEngine);
        });
    }

    public void callAfterInitImmediately(CallAfterInit callback) {
        UnetManager.getInstance().callAfterInitImmediately(() -> {
            callback.run(mEngine);
        });
    }

    /**
     * Deprecated method to callback on init complete, prefer this {@link CallAfterInit}
     *
     * @param callback Callback complete
     */
    @Deprecated
    public void callAfterInited(Runnable callback) {
        callAfterInit(unetEngine -> {
            callback.run();
        });
    }

    public Application getApplication() {
        return mApp;
    }

    /**
     * Returns null until createBuilder has stored an application.
     */
    public Context getContext() {
        return mApp != null ? mApp.getApplicationContext() : null;
    }

    public UnetCrypt getCrypt() {
        return mCrypt;
    }

    public UnetEngine getEngine() {
        synchronized (mLock) {
            return mEngine;
        }
    }

    public EngineState getEngineState() {
        synchronized (mLock) {
            return mEngineState;
        }
    }

    public NetEngine getFallbackEngine() {
        return mFallbackEngine;
    }

    public ProxyResolver getProxyResolver() {
        return mProxyResolver;
    }

    /**
     * True only after a successful init; it stays false when init fails.
     */
    public boolean isInit() {
        synchronized (mLock) {
            return mEngine != null;
        }
    }

    /**
     * Throws if no engine has been stored; otherwise it records STARTED and notifies listeners.
     */
    void onEngineStartComplete() {
        if (mEngine == null) {
            throw new IllegalArgumentException("unet engine is null");
        }
        EngineState engineState;
        synchronized (mLock) {
            mEngineState = EngineState.STARTED;
            engineState = mEngineState;
        }

        notifyEngineStateChange(engineState);
    }

    public void removeListener(EngineStateListener listener) {
        mListeners.remove(listener);
    }

    public void setFallbackEngine(NetEngine fallbackEngine) {
        this.mFallbackEngine = fallbackEngine;
    }

    /**
     * Blocks until the state leaves UNINITIALIZED and INITIALIZING, or the timeout passes, and
     * returns without saying which happened. With timeoutMillis 0, remaining stays 0 and wait(0)
     * waits until notified, with no time limit.
     */
    public void waitUntilInitComplete(long timeoutMillis) {
        // The quick check returns at once when init has already finished.
        EngineState state = getEngineState();
        if (state == EngineState.INITIALIZED || state == EngineState.FAILED
                || state == EngineState.STARTED) {
            return;
        }
        synchronized (mLock) {
            // The deadline is fixed once, so early wakeups do not extend it. For example, with 500
            // ms and a wakeup at 300 ms, the next wait is 200 ms. A negative timeout returns on
            // the first check.
            long deadline = System.currentTimeMillis() + timeoutMillis;
            // An interruption ends the wait and the method returns normally.
            try {
                while (mEngineState == EngineState.UNINITIALIZED
                        || mEngineState == EngineState.INITIALIZING) {
                    long remaining = 0;
                    if (timeoutMillis != 0) {
                        remaining = deadline - System.currentTimeMillis();
                        if (remaining <= 0) {
                            return;
                        }
                    }
                    mLock.wait(remaining);
                }
            } catch (InterruptedException ignored) {
            }
        }
    }
}
