package com.tencent.qqmusic.qzdownloader.module.base;

import androidx.annotation.Nullable;

import com.tencent.qqmusic.qzdownloader.module.base.inter.IDownloadConfig;

/** The app's download settings as the downloader reads them. */
public class Config {
    @Nullable
    private static volatile IDownloadConfig config;

    public static void setConfig(@Nullable IDownloadConfig downloadConfig) {
        config = downloadConfig;
    }

    @Nullable
    public static IDownloadConfig getConfig() {
        return config;
    }

    /** Names the temporary files of this process, so processes do not share them. */
    public static String getTmpDirTag() {
        IDownloadConfig c = config;
        String name = c == null ? null : c.getProcessName();
        return name == null || name.isEmpty() ? "default" : name.replaceAll("[^A-Za-z0-9_]", "_");
    }

    @Nullable
    public static String getUserAgent() {
        IDownloadConfig c = config;
        return c == null ? null : c.getUserAgent();
    }

    /** The Q-UA header: the app's version as its config gives it. */
    public static String getQua() {
        IDownloadConfig c = config;
        return c == null ? null : c.getVersion();
    }
}
