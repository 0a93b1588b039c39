/*
 * Holds the process-wide state for making downloaders: one context, and a name-keyed map of
 * Downloader instances created lazily with that context. A context must be set, through setContext
 * or getInstance, before getDownloader returns anything but null. After that, repeated calls with
 * the same name return the same DownloaderImpl. setConfigAndLog hands the shared config and log to
 * Config and QDLog, apart from the factory instance.
 */
package com.tencent.qqmusic.qzdownloader;

import android.content.Context;

import com.tencent.qqmusic.qzdownloader.downloader.Downloader;
import com.tencent.qqmusic.qzdownloader.downloader.impl.DownloaderImpl;
import com.tencent.qqmusic.qzdownloader.downloader.strategy.PortConfigStrategy;
import com.tencent.qqmusic.qzdownloader.module.base.Config;
import com.tencent.qqmusic.qzdownloader.module.base.QDLog;
import com.tencent.qqmusic.qzdownloader.module.base.inter.IDownloadConfig;
import com.tencent.qqmusic.qzdownloader.module.base.inter.Log;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Makes the downloaders, one per name, and keeps what they share. */
public class DownloaderFactory {
    /**
     * The application context when one exists, so the static field keeps the application's context
     * rather than the caller's; the latest non-null context passed wins.
     */
    private static volatile Context context;
    private static volatile DownloaderFactory instance;
    /**
     * Static, so downloaders outlive the factory instance and are shared by every getInstance
     * caller.
     */
    private static final Map<String, Downloader> downloaders = new ConcurrentHashMap<>();
    private volatile PortConfigStrategy portConfigStrategy;

    public static void setContext(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    public static void setConfigAndLog(IDownloadConfig config, Log log) {
        Config.setConfig(config);
        QDLog.setLog(log);
    }

    /**
     * Every call also updates the context, even when the instance already exists; the double check
     * on the volatile field creates the instance once.
     */
    public static DownloaderFactory getInstance(Context ctx) {
        setContext(ctx);
        if (instance == null) {
            synchronized (DownloaderFactory.class) {
                if (instance == null) {
                    instance = new DownloaderFactory();
                }
            }
        }
        return instance;
    }

    /** The downloader of the name, made on first use; null before a context is set. */
    public static Downloader getDownloader(String name) {
        Context ctx = context;
        if (ctx == null) {
            return null;
        }
        Downloader downloader = downloaders.get(name);
        if (downloader == null) {
            // The second lookup under the lock stops two threads asking for the same new name from
            // each making a DownloaderImpl; both get the one that was put.
            synchronized (downloaders) {
                downloader = downloaders.get(name);
                if (downloader == null) {
                    downloader = new DownloaderImpl(ctx, name);
                    downloaders.put(name, downloader);
                }
            }
        }
        return downloader;
    }

    public void setPortConfigStrategy(PortConfigStrategy strategy) {
        this.portConfigStrategy = strategy;
    }

}
