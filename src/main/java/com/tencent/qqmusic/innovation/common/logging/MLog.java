/*
 * Static logging facade that sends tagged messages to one LogProxy per name, created lazily. Until
 * initialize succeeds, and while a name's proxy is still being built, every message goes to a
 * shared InitCacheProxy. The first getProxy miss for a name schedules initTagProxy on a background
 * executor, and initProxy calls onProxyReady on the cache proxy once the new proxy is initialised.
 * Each level method prefixes the thread name, checks the static level, and reports its own
 * failures through MethodCallLogger instead of throwing. The shared settings (context, directory,
 * enabled flag, custom proxy, tags) are written once by initialize; flush and destroy walk the
 * proxy map.
 */
package com.tencent.qqmusic.innovation.common.logging;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.tencent.qqmusic.innovation.common.logging.xlog.InitCacheProxy;
import com.tencent.qqmusic.innovation.common.logging.xlog.XLogProxy;
import com.tencent.qqmusic.innovation.common.util.ProcessUtils;
import com.tencent.qqmusic.innovation.common.util.UtilContext;
import com.tencent.qqmusic.innovation.common.util.thread.ThreadUtils;
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger;
import com.tencent.qqmusic.sdkmethodmonitor.util.MethodIDGenerator;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

@SuppressWarnings("unused")
public class MLog {
    private static final String TAG = "MLog";

    /**
     * Forwards to the FileSizeMonitor singleton, which takes effect only if initialize started
     * monitoring.
     */
    public static void setFileSizeLimit(long maxFileSize) {
        FileSizeMonitor.INSTANCE.setMaxDirSize(maxFileSize);
    }

    /**
     * Only proxies already in the map get the new size; proxies created later by initTagProxy are
     * not given it.
     */
    public static void setProxiesLimit(long size) {
        for (ConcurrentHashMap.Entry<String, LogProxy> iterProxy: proxies.entrySet()) {
            LogProxy logProxy = getProxy(iterProxy.getKey());
            logProxy.setMaxSize(size);
        }
    }

    /**
     * Each level method writes only when its threshold constant is >= level; for example, with
     * level Log.WARN (5), info at Log.INFO (4) is skipped while warn and error still pass.
     */
    public static void setLevel(int setLevle) {
        level = setLevle;
    }

    public static void setFileCountLimit(int maxDate) {
        FileSizeMonitor.INSTANCE.setMaxLogDate(maxDate);
    }

    /**
     * Read by the lazy helpers and passed to each proxy's init; set only inside initialize.
     */
    private static boolean enabled;
    /**
     * VERBOSE (2) is at or below every threshold used here, so every level is written until
     * setLevel raises it.
     */
    private static int level = Log.VERBOSE;
    /**
     * Empty until initialize resolves it through MLogUtil; init() passes this current value as the
     * default directory.
     */
    private static String logDirectory = "";
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    public static final String defaultTag = "default";
    /**
     * Fallback returned by getProxy before initialization and while a named proxy is pending;
     * initProxy casts it to InitCacheProxy, so it must stay that type.
     */
    private static final LogProxy defaultProxy = new InitCacheProxy();
    private static String extraInfo = null;
    /**
     * Maps a proxy name to its proxy; entries are added only by initTagProxy, on an executor
     * thread.
     */
    private static final ConcurrentHashMap<String, LogProxy> proxies = new ConcurrentHashMap<>(3);
    private static LogProxy customProxy = null;
    private static String processTag = null;

    /**
     * 0 means idle and 1 means initTagProxy is building; a build request that arrives while
     * another is running is dropped, and the next getProxy miss for that name schedules it again.
     */
    private static final AtomicInteger creatingState = new AtomicInteger(0);
    /**
     * Set at the start of initialize by compare-and-set and cleared again if initialize throws.
     */
    private static final AtomicBoolean initialized = new AtomicBoolean(false);

    /**
     * One implementation instance serves each name; init is called once after creation with the
     * shared settings before the instance is stored.
     */
    public interface LogProxy {
        long getLogSize(String name);

        void setMaxSize(long size);

        void init(Context context, boolean enabled, String logDirectory, String name, String processTag, String extraInfo);

        void setLevel(int level);

        void d(String tag, String formatString);

        void destroy();

        void e(String tag, String formatString);

        void flush();

        void i(String tag, String formatString);

        void v(String tag, String msg);

        void w(String tag, String formatString);

    }

    /**
     * 参数是非常量的情况下，使用这个方法会避免执行字符串拼接的开销
     */
    public static void verboseLazy(String tag, Supplier<String> log){
        // The supplier is evaluated only when logging is enabled, so no string is built otherwise;
        // the level check still happens later, in verboseWithTag.
        if (enabled) {
            verbose(tag, log.get());
        }
    }
    public static void verbose(String tag, String msg) {
        verboseWithTag(null, tag, msg);
    }

    public static void verboseWithTag(String name, String tag, String msg) {
        // A null or empty name routes to the "default" proxy.
        if (TextUtils.isEmpty(name)) {
            name = defaultTag;
        }
        // A null tag or message is dropped silently, before any formatting or proxy lookup.
        if (tag == null || msg == null) {
            return;
        }
        try {
            // For example, "hello" logged on thread "main" becomes "[main]hello".
            msg = formatWithThread(msg);
            // Verbose uses the Log.INFO threshold, the same as debug and info.
            if (Log.INFO >= level) {
                getProxy(name).v(tag, msg);
            }
        } catch (Throwable throwable) {
            // The failure goes to the monitor and then through errorException, which logs under
            // the default name.
            MethodCallLogger.logException(throwable, "com/tencent/qqmusic/innovation/common/logging/MLog", "v");
            errorException(TAG, throwable);
        }
    }

    public static void verboseThrowable(String tag, String msg, Throwable throwable) {
        // The stack trace follows a newline, and the combined text goes through verbose so the
        // same gating applies.
        verbose(tag, msg + "\n" + Log.getStackTraceString(throwable));
    }

    public static void warn(String tag, String msg) {
        warnWithTag(null, tag, msg);
    }

    public static void warnWithTag(String name, String tag, String msg) {
        if (TextUtils.isEmpty(name)) {
            name = defaultTag;
        }
        if (tag == null || msg == null) {
            return;
        }
        try {
            msg = formatWithThread(msg);
            // Passes when level is Log.WARN or lower.
            if (Log.WARN >= level) {
                getProxy(name).w(tag, msg);
            }
        } catch (Throwable throwable) {
            MethodCallLogger.logException(throwable, "com/tencent/qqmusic/innovation/common/logging/MLog", "w");
            errorException(TAG, throwable);
        }
    }

    public static void warnThrowable(String tag, String msg, Throwable throwable) {
        warn(tag, msg + "\n" + Log.getStackTraceString(throwable));
    }

    /**
     * Builds the "[thread]message" prefix that every level method applies.
     */
    private static String formatWithThread(String msg) {
        String threadName = Thread.currentThread().getName();
        return new StringBuilder().append("[").append(threadName).append("]").append(msg).toString();
    }


    private static LogProxy initProxy(final Context appContext, final boolean enabled, final String logDir,
                                      final LogProxy customProxy
            , String name, String processTag, String extraInfo) {
        // Returns null without a context or directory; initTagProxy then stores nothing, so each
        // later miss for this name schedules another attempt.
        if (appContext == null || TextUtils.isEmpty(logDir)) {
            return null;
        }

        // A custom proxy is returned as-is for every name, so the same instance gets init once per
        // name.
        Pair<LogProxy, Throwable> createProxy = createProxy(name, customProxy);

        LogProxy proxyObject = createProxy.first;

        // The proxy is initialised and the cache proxy notified before initTagProxy puts it in the
        // map.
        proxyObject.init(appContext, enabled, logDir, name, processTag, extraInfo);
        ((InitCacheProxy) defaultProxy).onProxyReady();
        return proxyObject;
    }

    //region create proxy
    private static Pair<LogProxy, Throwable> createProxy(String name, LogProxy customProxy) {
        long startTime = System.currentTimeMillis();
        long methodId = MethodIDGenerator.generateId();
        Throwable throwable = null;
        LogProxy proxyObject;
        if (customProxy == null) {
            try {
                proxyObject = new XLogProxy();
            } catch (Throwable t) {
                throwable = t;
                MethodCallLogger.logException(throwable, "com/tencent/qqmusic/innovation/common/logging/MLog",
                        "createProxyInstance");
                new StringBuilder().append("createProxy: ").append(Log.getStackTraceString(throwable));
                proxyObject = new MLogProxyObject();
            }
        } else {
            proxyObject = customProxy;
        }
        Pair<LogProxy, Throwable> pair = new Pair<>(proxyObject, throwable);
        MethodCallLogger.logMethodExit(pair, "com/tencent/qqmusic/innovation/common/logging/MLog",
                "createProxyInstance", new Object[]{name, customProxy}, System.currentTimeMillis() - startTime,
                startTime, methodId, null,
                new String[]{"com.tencent.qqmusic.innovation.common.logging.IMLogAnalyzeLogic"});
        return pair;
    }
    //endregion

    /**
     * 详见verboseLazy()注释
     */
    public static void debugLazy(String tag, Supplier<String> log){
        // Same deferral as verboseLazy; the supplier runs only when enabled.
        if (enabled) {
            debug(tag, log.get());
        }
    }
    public static void debug(String tag, String msg) {
        debugWithTag(null, tag, msg);
    }

    public static void debugWithTag(String name, String tag, String msg) {
        if (TextUtils.isEmpty(name)) {
            name = defaultTag;
        }
        if (tag == null || msg == null) {
            return;
        }
        try {
            msg = formatWithThread(msg);
            // Debug shares info's Log.INFO threshold.
            if (Log.INFO >= level) {
                getProxy(name).d(tag, msg);
            }
        } catch (Throwable throwable) {
            MethodCallLogger.logException(throwable, "com/tencent/qqmusic/innovation/common/logging/MLog", "d");
            errorException(TAG, throwable);
        }
    }

    public static void debugThrowable(String tag, String msg, Throwable throwable) {
        debug(tag, msg + "\n" + Log.getStackTraceString(throwable));
    }

    public static void error(String tag, String msg) {
        errorWithTag(null, tag, msg);
    }

    public static void errorWithTag(String name, String tag, String msg) {
        if (TextUtils.isEmpty(name)) {
            name = defaultTag;
        }
        if (tag == null || msg == null) {
            return;
        }
        try {
            msg = formatWithThread(msg);
            // Passes when level is Log.ERROR or lower.
            if (Log.ERROR >= level) {
                getProxy(name).e(tag, msg);
            }
        } catch (Throwable throwable) {
            MethodCallLogger.logException(throwable, "com/tencent/qqmusic/innovation/common/logging/MLog", "e");
            // Writes straight to android Log instead of errorException, so a failure here cannot
            // re-enter this method.
            Log.e(TAG, Log.getStackTraceString(throwable));
        }
    }

    public static void errorThrowable(String tag, String msg, Throwable throwable) {
        error(tag, msg + "\n" + Log.getStackTraceString(throwable));
    }

    public static void errorException(String tag, Throwable throwable) {
        // With an empty message the output is a newline followed by the stack trace.
        errorThrowable(tag, "", throwable);
    }

    public static void destroy() {
        // Destroys each mapped proxy and then stops the file monitor; entries stay in the map, and
        // the cache proxy is not destroyed.
        for (ConcurrentHashMap.Entry<String, LogProxy> iterProxy : proxies.entrySet()) {
            LogProxy logProxy = getProxy(iterProxy.getKey());
            logProxy.destroy();
        }
        FileSizeMonitor.INSTANCE.stopMonitor();
    }

    public static void flush() {
        // The cache proxy is flushed first, then each named proxy.
        defaultProxy.flush();
        for (ConcurrentHashMap.Entry<String, LogProxy> iterProxy: proxies.entrySet()) {
            LogProxy logProxy = getProxy(iterProxy.getKey());
            logProxy.flush();
        }
    }

    public static String getLogDirectoryName() {
        return getLogDirectory();
    }

    public static String getLogDirectory() {
        return logDirectory;
    }

    static LogProxy getProxy(String name) {
        // Before initialization all names share the cache proxy, and no creation is scheduled.
        if (!initialized.get()) {
            return defaultProxy;
        }
        LogProxy proxy = proxies.get(name);
        // Each miss submits a new task; duplicates are filtered by creatingState and by the map
        // re-check in initTagProxy.
        if (proxy == null) {
            // create the proxy for this name in the background; log to the cache proxy meanwhile
            ThreadUtils.instance.getExecutor().execute(() -> initTagProxy(name));
            return defaultProxy;
        }
        return proxy;
    }

    public static void info(String tag, String msg) {
        infoWithTag(null, tag, msg);
    }

    public static void infoWithTag(String name, String tag, String msg) {
        if (TextUtils.isEmpty(name)) {
            name = defaultTag;
        }
        if (tag == null || msg == null) {
            return;
        }
        try {
            msg = formatWithThread(msg);
            if (Log.INFO >= level) {
                getProxy(name).i(tag, msg);
            }
        } catch (Throwable throwable) {
            MethodCallLogger.logException(throwable, "com/tencent/qqmusic/innovation/common/logging/MLog", "i");
            errorException(TAG, throwable);
        }
    }

    public static void infoThrowable(String tag, String msg, Throwable throwable) {
        info(tag, msg + "\n" + Log.getStackTraceString(throwable));
    }


    /**
     * Passes the current logDirectory, which is empty unless initialize already ran, so
     * MLogUtil.getLogDir chooses the directory.
     */
    public static void init(Context context, boolean enabled) {
        String expectedLogDirectory = getLogDirectory();
        initWithLogDir(context, enabled, expectedLogDirectory);
    }

    public static void initWithLogDir(Context context, boolean enabled, String defautLogDir) {
        // Size monitoring starts only in the main process; there is no custom proxy, process tag
        // or extra info.
        initialize(context, enabled, defautLogDir, null, null, ProcessUtils.isMainProcess(), null);
    }

    public static void initialize(Context context, boolean enabled, String defaultLogDir,
                                  LogProxy customProxy, String processTag,
                                  boolean monitorFileSize, String extraInfo) {
        try {
            // Only the first successful call applies settings; later calls are ignored, even with
            // different arguments.
            if (initialized.compareAndSet(false, true)) {
                // A null context falls back to UtilContext.getApp(), but MLogUtil.getLogDir below
                // still receives the caller's context as given.
                if (context == null) {
                    appContext = UtilContext.getApp();
                } else {
                    appContext = context.getApplicationContext();
                }
                MLog.enabled = enabled;
                MLog.processTag = processTag;
                MLog.extraInfo = extraInfo;
                MLog.logDirectory = MLogUtil.getLogDir(context, defaultLogDir);
                MLog.customProxy = customProxy;
                if (monitorFileSize) {
                    FileSizeMonitor.INSTANCE.startMonitor(getLogDirectory());
                }
            }
        } catch (Throwable throwable) {
            MethodCallLogger.logException(throwable, "com/tencent/qqmusic/innovation/common/logging/MLog", "init");
            // Clearing the flag lets a later initialize call retry.
            initialized.getAndSet(false);
            Log.e(TAG, "Exception on init: " + throwable.getMessage());
        }
    }

    /**
     * The short aliases below only forward to the full-name methods: I, r, f and record all log at
     * info, trace at debug, and k, t, exception and printException at error.
     */
    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void d(String tag, String msg, Throwable throwable) {
        debugThrowable(tag, msg, throwable);
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void i(String tag, String msg, Throwable throwable) {
        infoThrowable(tag, msg, throwable);
    }

    public static void I(String tag, String msg) {
        info(tag, msg);
    }

    public static void r(String tag, String msg) {
        info(tag, msg);
    }

    public static void f(String tag, String msg) {
        info(tag, msg);
    }

    public static void record(String tag, String msg) {
        info(tag, msg);
    }

    public static void trace(String tag, String msg) {
        debug(tag, msg);
    }

    public static void w(String tag, String msg) {
        warn(tag, msg);
    }

    public static void w(String tag, String msg, Throwable throwable) {
        warnThrowable(tag, msg, throwable);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void e(String tag, Throwable throwable) {
        errorException(tag, throwable);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        errorThrowable(tag, msg, throwable);
    }

    public static void k(String tag, String msg, Throwable throwable) {
        errorThrowable(tag, msg, throwable);
    }

    public static void t(String tag, String msg, Throwable throwable) {
        errorThrowable(tag, msg, throwable);
    }

    public static void errorWithException(String tag, String msg, Throwable throwable) {
        errorThrowable(tag, msg, throwable);
    }

    public static void exception(String tag, Throwable throwable) {
        errorException(tag, throwable);
    }

    public static void printException(String tag, Throwable throwable) {
        errorException(tag, throwable);
    }

    public static String getLogFilePath() {
        return getLogDirectory();
    }

    public static String getLogDirPath() {
        return getLogDirectory();
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static boolean isInitialized() {
        return initialized.get();
    }

    private static void initTagProxy(String name) {
        // A single flag covers all names, so only one proxy is built at a time across the whole
        // logger.
        if (creatingState.compareAndSet(0, 1)) {
            try {
                // Checked again because an earlier queued task may already have created this
                // name's proxy.
                LogProxy proxy = proxies.get(name);
                if (proxy == null) {
                    proxy = initProxy(appContext, isEnabled(), getLogDirectory(), customProxy, name, processTag,
                            extraInfo);
                    if (proxy != null) {
                        proxies.put(name, proxy);
                    }
                }
            } finally {
                // Reset in finally so that an exception from proxy creation does not block future
                // builds.
                creatingState.set(0);
            }
        }
    }
}
