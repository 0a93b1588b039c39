/*
 * Holds Solid's settings, which only its Builder can create. The builder's one-letter setters each
 * set one value and return the builder for chaining, and b() makes the config. The three switches
 * default to false: no auto-load, no auto-download and no md5 check. With no downloader given,
 * SystemDownloadImp is used.
 */
package com.youku.arch.solid;

import android.app.Application;

import com.youku.arch.solid.download.IDownloader;
import com.youku.arch.solid.download.SystemDownloadImp;
import com.youku.arch.solid.monitor.IMonitor;

/**
 * Settings of Solid, made by its Builder.
 */
public class SolidConfig {

    private final Application application;
    private final boolean autoLoadEnabled;
    private final boolean autoDownloadEnabled;
    private final boolean md5CheckEnabled;
    private final IDownloader downloader;
    private final IMonitor monitor;

    /**
     * Copies the builder's values, so changing the builder later does not change a config already
     * made.
     */
    private SolidConfig(Builder builder) {
        this.application = builder.application;
        this.autoLoadEnabled = builder.autoLoad;
        this.autoDownloadEnabled = builder.autoDownload;
        this.md5CheckEnabled = builder.md5Check;
        // A null downloader falls back to the default, so Solid can call getDownloader() without a
        // null check.
        this.downloader = builder.downloader != null ? builder.downloader : new SystemDownloadImp();
        // May be null; Solid passes it to SolidMonitor.report as it is.
        this.monitor = builder.monitor;
    }

    public Application getApplication() {
        return application;
    }

    public boolean isAutoLoadEnabled() {
        return autoLoadEnabled;
    }

    public boolean isAutoDownloadEnabled() {
        return autoDownloadEnabled;
    }

    public boolean isMd5CheckEnabled() {
        return md5CheckEnabled;
    }

    public IDownloader getDownloader() {
        return downloader;
    }

    public IMonitor getMonitor() {
        return monitor;
    }

    public static class Builder {
        private final Application application;
        /**
         * When false, a group whose files are on disk but not loaded is reported as DOWNLOADED
         * instead of LOAD_FAIL.
         */
        private boolean autoLoad;
        /**
         * When false, A() only loads groups already on disk and downloads nothing.
         */
        private boolean autoDownload;
        /**
         * When false, a downloaded file is kept even if it does not match the configured md5.
         */
        private boolean md5Check;
        private IDownloader downloader;
        private IMonitor monitor;

        /**
         * Solid uses this application to open the config asset and to find the files folder.
         */
        public Builder(Application application) {
            this.application = application;
        }

        /** Loads a group's files as soon as they are all downloaded. */
        public Builder c(boolean autoLoad) {
            this.autoLoad = autoLoad;
            return this;
        }

        /** Downloads the configured groups when Solid starts. */
        public Builder n(boolean autoDownload) {
            this.autoDownload = autoDownload;
            return this;
        }

        /** Checks each downloaded file against the md5 of the config. */
        public Builder m(boolean md5Check) {
            this.md5Check = md5Check;
            return this;
        }

        /**
         * Passing null keeps the default downloader.
         */
        public Builder e(IDownloader downloader) {
            this.downloader = downloader;
            return this;
        }

        public Builder k(IMonitor monitor) {
            this.monitor = monitor;
            return this;
        }

        /**
         * Can be called more than once; each call makes an independent config from the builder's
         * current values.
         */
        public SolidConfig b() {
            return new SolidConfig(this);
        }
    }
}
