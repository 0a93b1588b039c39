package com.tencent.qqmusic.qzdownloader.module.base.inter;

import androidx.annotation.Nullable;

import java.util.concurrent.Executor;

/** Settings the app gives the downloader. */
public interface IDownloadConfig {
    String getProcessName();

    String getUserAgent();

    String getVersion();

    String getAltStringConfig();

    boolean isFeatureEnabled();

    /** Runs the downloads; null lets the downloader use its own threads. */
    @Nullable
    Executor getExecutor();

    String getExtraStringConfig();

    String getStringConfig();

    long getLongConfig();

    int getIntConfig();

    int getAltIntConfig();

    int getExtraIntConfig();

    int getSpareIntConfig();
}
