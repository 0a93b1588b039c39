/*
 * Answers the downloader's business hooks with fixed values: background download, resume and
 * caching are reported as off, URLs and paths are returned unchanged, and the success, failure,
 * cancel and progress callbacks do nothing.
 */
package com.tencent.qqmusicsdk.network.download;

import androidx.annotation.NonNull;

import com.tencent.qqmusic.qzdownloader.downloader.DownloadResult;
import com.tencent.qqmusic.qzdownloader.module.base.inter.IDownloadBizPresenter;

public class QZDownloadBizPresenter implements IDownloadBizPresenter {
    @Override
    public boolean isBackgroundAllowed() {
        return false;
    }

    @Override
    public void onDownloadSuccess(String key, DownloadResult result) {

    }

    @Override
    public void onDownloadFailure(String key, DownloadResult result) {

    }

    @Override
    public void onDownloadCancel(String key) {

    }

    @Override
    public void onProgressUpdate(boolean callback, long loaded, long total) {

    }

    @Override
    public boolean isResumeSupported() {
        return false;
    }

    /**
     * Returns its argument, so no URL rewriting happens here; transformPath keeps the path the
     * same way.
     */
    @NonNull @Override
    public String transformUrl(@NonNull String url) {
        return url;
    }

    @NonNull @Override
    public String transformPath(@NonNull String path) {
        return path;
    }

    @Override
    public boolean isCacheEnabled() {
        return false;
    }
}
