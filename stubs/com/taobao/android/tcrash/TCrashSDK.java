// Stand-in for the crash SDK (com.taobao.android.tcrash.TCrashSDK): JVM crash listeners are called
// from a default uncaught-exception handler (their extra info is logged with the crash), then the
// previous handler runs. ANR listeners are kept; this stand-in has no ANR watchdog to call them.
package com.taobao.android.tcrash;

import android.util.Log;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class TCrashSDK {
    public interface JvmUncaughtCrashListener {
        Map<String, Object> onJvmUncaughtCrash(Thread thread, Throwable throwable);
    }

    public interface AnrUncaughtListener {
        Map<String, Object> onAnrUncaught();
    }

    private static final TCrashSDK INSTANCE = new TCrashSDK();

    private final List<JvmUncaughtCrashListener> jvmListeners = new CopyOnWriteArrayList<>();
    private final List<AnrUncaughtListener> anrListeners = new CopyOnWriteArrayList<>();
    private boolean handlerInstalled;

    public static TCrashSDK instance() {
        return INSTANCE;
    }

    public synchronized void addJvmUncaughtCrashListener(JvmUncaughtCrashListener listener) {
        if (listener == null) {
            return;
        }
        jvmListeners.add(listener);
        if (!handlerInstalled) {
            handlerInstalled = true;
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> {
                for (JvmUncaughtCrashListener l : jvmListeners) {
                    try {
                        Log.e("TCrashSDK", "crash info: " + l.onJvmUncaughtCrash(t, e));
                    } catch (Throwable ignored) {
                        // a failing listener must not hide the crash
                    }
                }
                if (previous != null) {
                    previous.uncaughtException(t, e);
                }
            });
        }
    }

    public void addAnrUncaughtListener(AnrUncaughtListener listener) {
        if (listener != null) {
            anrListeners.add(listener);
        }
    }
}
