/*
 * Callbacks for webfsTransferDownloadFile. willDownloadFiles receives the file list and returns a
 * boolean to the service. Two methods report byte and per-file progress. A failure may carry a
 * null file, and completion gives the local path.
 */
package com.alibaba.wow.commonservice.gma;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.taobao.aranger.annotation.type.Callback;

import java.util.List;

@Callback
@Keep
public interface WebfsTransferDownloadCallback {
    boolean willDownloadFiles(List<WebfsTransferFile> files);

    void transferredBytes(long received, long total);

    void downloadingFileAtIndex(int index, float progress);

    void downloadFailedWithError(int code, @Nullable WebfsTransferFile file);

    void downloadFinished(String localPath, List<WebfsTransferFile> files);
}
