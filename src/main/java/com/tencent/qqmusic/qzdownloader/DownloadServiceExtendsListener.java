package com.tencent.qqmusic.qzdownloader;

import android.os.Bundle;

/**
 * A DownloadServiceListener that also gets the server's callee time with each data piece; QZDownloader
 * calls onDownloadDataExtended instead of onDownloadData for it.
 */
public abstract class DownloadServiceExtendsListener extends DownloadServiceListener {
    public abstract void onDownloadDataExtended(Bundle bundle, byte[] data, int size, long serverCalleeTime);
}
