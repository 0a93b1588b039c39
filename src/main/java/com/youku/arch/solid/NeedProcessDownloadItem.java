/*
 * Contract for a keyed download item with a URL and pending state, whose priority depends on a
 * supplied flag.
 */
package com.youku.arch.solid;

import com.youku.arch.solid.download.DownloadTask;

public interface NeedProcessDownloadItem {
    String getKey();
    String getProcessName();
    String getUrl();
    boolean isPending();
    DownloadTask.Priority getPriority(boolean priorityStatus);
    void process();
}
