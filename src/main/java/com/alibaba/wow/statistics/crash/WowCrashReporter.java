/*
 * Sets up crash reporting. enable configures the Motu reporter and wraps the default
 * uncaught-exception handler. registerCrashListeners attaches TCrashSDK callbacks that return
 * extra info maps for JVM crashes and ANRs. Each callback also tries a TLog upload, limited to
 * once an hour by a timestamp kept in an MMKV store.
 */
package com.alibaba.wow.statistics.crash;

import android.content.Context;

import com.alibaba.motu.crashreporter.MotuCrashReporter;
import com.alibaba.motu.crashreporter.ReporterConfigure;
import com.alibaba.wow.baseutil.app.AppUtils;
import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.security.SecuritySDK;
import com.alibaba.wow.statistics.tool.TLogUploadHelper;
import com.taobao.android.tcrash.TCrashSDK;
import com.taobao.tao.log.TLog;
import com.tencent.mmkv.MMKV;

import java.util.HashMap;
import java.util.Map;

public class WowCrashReporter {

    /**
     * Persisted in MMKV, so the hourly limit still holds after the process dies and restarts
     * following a crash.
     */
    private final static MMKV preferences = MMKV.mmkvWithID("auto_crash_reporter");

    private static ReporterConfigure buildReporterConfigure() {
        ReporterConfigure configure = new ReporterConfigure();
        // Beta builds get the same debug setting as debug builds.
        boolean isDebug = WowApp.isDebug() || WowApp.isBeta();
        configure.setEnableDebug(isDebug);

        configure.setEnableDumpSysLog(true);
        configure.setEnableDumpRadioLog(true);
        configure.setEnableDumpEventsLog(true);
        configure.setEnableCatchANRException(true);
        configure.setEnableANRMainThreadOnly(true);

        configure.setEnableDumpAllThread(true);

        configure.enableDeduplication = false;
        configure.isCloseMainLooperSampling = true;
        return configure;
    }

    public static void enable(Context context) {
        ReporterConfigure configure = buildReporterConfigure();

        // The same SDK app key is used for both the appKey and appSecret arguments.
        String sdkAppKey = SecuritySDK.getAppKey();
        // appKey
        String appKey = sdkAppKey;
        // appSecret
        String appSecret = sdkAppKey;
        // appVersion
        String appVersion = AppUtils.getVersionName(context);
        // The channel string is passed in the device-id token position, and the user nick is left
        // empty.
        String deviceIdEndToken = WowApp.getChannel();
        String userNick = "";
        // The key gets an "@android" suffix before it is handed to the reporter.
        MotuCrashReporter.getInstance().enable(context,
                appKey + "@android", appSecret, appVersion, deviceIdEndToken, userNick, configure);

        // The previous handler is captured before the replacement so that the wrapper can pass
        // exceptions on to it.
        final Thread.UncaughtExceptionHandler defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> handleUncaughtException(defaultExceptionHandler, t, e));
    }

    private static void handleUncaughtException(Thread.UncaughtExceptionHandler handler,
                                                Thread t,
                                                Throwable e) {
        // The check uses contains on the class name, so a nested class such as
        // android.app.RemoteServiceException$CannotDeliverBroadcastException also matches. It is
        // logged and not passed on.
        if (e.getClass().getName().contains("android.app.RemoteServiceException")) {
            TLog.loge("WowCrash", "Reporter", "ignore RemoteServiceException", e);
        } else if (handler != null) {
            handler.uncaughtException(t, e);
        }
    }

    /**
     * The returned map goes back to TCrashSDK as extra crash info, and building it also triggers
     * the throttled log upload.
     */
    private static Map buildJvmCrashInfo(Thread t, Throwable e) {
        Map map = new HashMap();
        map.put("crashType", "jvmCrash");
        map.put("buildCode", WowApp.getAppInfo().getBuildId());
        uploadTlogThrottled("CrashReport", "AppCrash日志：" + e.getMessage());
        return map;
    }

    private static Map buildAnrCrashInfo() {
        Map map = new HashMap();
        map.put("crashType", "anrCrash");
        map.put("buildCode", WowApp.getAppInfo().getBuildId());
        uploadTlogThrottled("CrashReport", "AppCrash日志：ANR");
        return map;
    }

    public static void registerCrashListeners() {
        TCrashSDK.instance().addJvmUncaughtCrashListener((t, e) -> buildJvmCrashInfo(t, e));
        TCrashSDK.instance().addAnrUncaughtListener(() -> buildAnrCrashInfo());
    }

    public static void registerLifeCallbacks(Context context) {
        MotuCrashReporter.getInstance().registerLifeCallbacks(context);
    }

    // 一小时最多上传一次
    private static void uploadTlogThrottled(String category, String message) {
        long now = System.currentTimeMillis();
        // A default of 0 makes the first call pass the check, since now minus 0 is far above one
        // hour.
        long last = preferences.decodeLong("last_upload_tlog_time", 0);
        // 3600_000 ms is one hour. An upload at time t blocks a crash at t plus 30 minutes, but
        // not one at t plus 61 minutes.
        if (now - last < 3600_000) {
            return;
        }
        // The timestamp is stored only when the upload reports success, so a failed upload does
        // not block the next attempt.
        if (TLogUploadHelper.upload(category, message)) {
            preferences.encode("last_upload_tlog_time", System.currentTimeMillis());
        }
    }

}
