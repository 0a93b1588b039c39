/*
 * Holds the immutable settings a preferences manager is built from; most fields are
 * package-private for the library to read, while log level and delegate have public getters.
 */
package com.tencent.qqmusic.splib;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tencent.qqmusic.splib.impl.DefaultIpcFactory;
import com.tencent.qqmusic.splib.logging.Logger;

/** The settings an {@link SpManager} is built with. */
public class Config {
    @NonNull
    final SystemSpLoader spLoader;
    @Nullable
    final ISpMonitor spMonitor;
    @NonNull
    final IpcTransactorFactory ipcFactory;
    final int timestampCacheSize;
    private final int logLevel;
    @Nullable
    private final Logger.LogDelegate logDelegate;

    /**
     * Package-private, so instances are made only inside this package.
     */
    Config(@NonNull SystemSpLoader spLoader, @Nullable ISpMonitor spMonitor, @Nullable IpcTransactorFactory ipcFactory,
           int timestampCacheSize, int logLevel, @Nullable Logger.LogDelegate logDelegate) {
        this.spLoader = spLoader;
        this.spMonitor = spMonitor;
        // A null factory is replaced by DefaultIpcFactory, so ipcFactory is never null after
        // construction.
        this.ipcFactory = ipcFactory == null ? new DefaultIpcFactory() : ipcFactory;
        this.timestampCacheSize = timestampCacheSize;
        this.logLevel = logLevel;
        this.logDelegate = logDelegate;
    }

    public int getLogLevel() {
        return logLevel;
    }

    @Nullable
    public Logger.LogDelegate getLogDelegate() {
        return logDelegate;
    }
}
