package com.tencent.qqmusic.qzdownloader.module.base.inter;

import androidx.annotation.NonNull;

import com.tencent.qqmusic.qzdownloader.downloader.DownloadResult;

/** What the app decides about and hears from downloads. */
public interface IDownloadBizPresenter {
    boolean isBackgroundAllowed();

    void onDownloadSuccess(String key, DownloadResult result);

    void onDownloadFailure(String key, DownloadResult result);

    void onDownloadCancel(String key);

    void onProgressUpdate(boolean callback, long loaded, long total);

    boolean isResumeSupported();

    @NonNull
    String transformUrl(@NonNull String url);

    @NonNull
    String transformPath(@NonNull String path);

    boolean isCacheEnabled();

    /** Downloads from the network are allowed unless the app forbids them. */
    default boolean isDownloadForbidden() {
        return false;
    }
}
