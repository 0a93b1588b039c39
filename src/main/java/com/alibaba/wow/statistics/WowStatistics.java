/*
 * Starts the app's statistics and monitoring components in three separately called phases. init
 * runs crash reporting in non-debug builds, then the REST channel and its remote-config setup,
 * page event logging and APM start-up. initDeferred starts the metric and idle launchers and adds
 * screenshot log upload in debug or beta builds. initRestChannel only turns on background sending.
 */
package com.alibaba.wow.statistics;

import android.app.Application;

import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.statistics.apm.PageEventLogger;
import com.alibaba.wow.statistics.apm.WowAPMInitializer;
import com.alibaba.wow.statistics.crash.WowCrashReporter;
import com.alibaba.wow.statistics.screenshot.ScreenshotLogUpload;
import com.alibaba.wow.statistics.screenshot.ScreenshotManager;
import com.alibaba.wow.statistics.tbrest.TBRestChannel;
import com.taobao.metrickit.IdleLauncher;
import com.taobao.metrickit.MetricLauncher;

import java.util.HashMap;

public class WowStatistics {
    public static void init(Application app) {
        // In debug builds the crash reporter is skipped entirely, so its handler wrapping and
        // crash listeners are never installed.
        if (!WowApp.isDebug()) {
            WowCrashReporter.enable(app);
            WowCrashReporter.registerCrashListeners();
            WowCrashReporter.registerLifeCallbacks(app);
        }
        TBRestChannel.init(app);
        TBRestChannel.initOrangeRest(app, new HashMap<>());
        TBRestChannel.initOrange(app);
        PageEventLogger.init(app);

        WowAPMInitializer.init(app);
    }

    public static void initDeferred(Application app) {
        MetricLauncher.c(app, new HashMap<>());
        IdleLauncher.c(app, new HashMap<>());

        // Screenshot uploads are hooked up only for debug or beta builds, never for release
        // builds.
        if (WowApp.isDebug() || WowApp.isBeta()) {
            ScreenshotManager.getInstance().addListener(ScreenshotLogUpload.getInstance());
        }
    }

    public static void initRestChannel(Application app) {
        TBRestChannel.initBackgroundSend(app);
    }
}
