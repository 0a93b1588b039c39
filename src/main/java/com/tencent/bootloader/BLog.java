/*
 * Sends boot loader messages under one tag to the log interface set in BootLoaderConfig, which is
 * read anew on each call; when none is set, messages are dropped.
 */
package com.tencent.bootloader;

/** The boot loader's log, through {@link BootLoaderConfig#getLogInterface()}. */
final class BLog {
    private static final String TAG = "BootLoader";

    private BLog() {
    }

    static void debug(String msg) {
        ILogInterface log = BootLoaderConfig.getLogInterface();
        // Debug lines also need the debug flag to be on.
        if (log != null && BootLoaderConfig.isDebug()) {
            log.d(TAG, msg);
        }
    }

    static void info(String msg) {
        ILogInterface log = BootLoaderConfig.getLogInterface();
        if (log != null) {
            log.i(TAG, msg);
        }
    }

    static void warn(String msg) {
        ILogInterface log = BootLoaderConfig.getLogInterface();
        if (log != null) {
            log.w(TAG, msg);
        }
    }
}
