// Stand-in for the virtual-thread library: its error log.
package com.taobao.android.virtual_thread.logger;

/** Logs the library's errors. */
public final class Logger {
    private Logger() {
    }

    public static void error(Throwable throwable) {
        android.util.Log.e("VirtualThread", String.valueOf(throwable), throwable);
    }
}
