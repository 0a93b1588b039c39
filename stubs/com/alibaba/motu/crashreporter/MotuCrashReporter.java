// Stand-in for the Motu crash reporter. No crash server is reachable here: enable keeps the
// settings and installs an uncaught-exception handler that logs the crash and hands on to the
// previous handler; registerLifeCallbacks tracks the last resumed activity for the log.
package com.alibaba.motu.crashreporter;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class MotuCrashReporter {
    private static final MotuCrashReporter INSTANCE = new MotuCrashReporter();

    private volatile boolean enabled;
    private volatile String appKey;
    private volatile String appVersion;
    private volatile ReporterConfigure configure;
    private volatile String lastActivity;
    private volatile boolean lifeCallbacksRegistered;

    public static MotuCrashReporter getInstance() {
        return INSTANCE;
    }

    public synchronized void enable(Context context, String appKey, String appSecret, String appVersion,
                                    String channel, String userNick, ReporterConfigure configure) {
        this.appKey = appKey;
        this.appVersion = appVersion;
        this.configure = configure;
        if (enabled) return;
        enabled = true;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
            Log.e("MotuCrashReporter", "crash in " + t.getName() + " (version " + this.appVersion
                    + ", last activity " + lastActivity + ")", e);
            if (previous != null) previous.uncaughtException(t, e);
        });
    }

    public boolean isEnabled() {
        return enabled;
    }

    public synchronized void registerLifeCallbacks(Context context) {
        if (lifeCallbacksRegistered || context == null) return;
        Context app = context.getApplicationContext();
        if (!(app instanceof Application)) return;
        lifeCallbacksRegistered = true;
        ((Application) app).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle b) { }
            @Override public void onActivityStarted(Activity a) { }
            @Override public void onActivityResumed(Activity a) { lastActivity = a.getClass().getName(); }
            @Override public void onActivityPaused(Activity a) { }
            @Override public void onActivityStopped(Activity a) { }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            @Override public void onActivityDestroyed(Activity a) { }
        });
    }
}
