package com.tencent.qqmusic.qzdownloader;

import android.os.Bundle;

/**
 * Callbacks of one QZDownloader.download call. The bundle carries the request's extras and what the
 * downloader writes into it (such as "writesize"). The start, header and data steps are optional.
 */
public abstract class DownloadServiceListener {
    public void onDownloadStart() {
    }

    public void onHeaderReceived() {
    }

    public void onDownloadData(Bundle bundle, byte[] data, int size) {
    }

    public abstract boolean onDownloading(Bundle bundle, long progress, long speed);

    public abstract void onFinish(int resultState, int respCode, int errorCode, Bundle bundle);

    public abstract void onUnFinish(int resultState, int respCode, int errorCode, Bundle bundle);
}
