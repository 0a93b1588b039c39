package com.tencent.libtp2p.qmdl_wrapper;

/** Download progress of a task started with start2, told with the task id. */
public interface IDownloadEvent2 {
    void OnDownloadProgressUpdate(int taskId, int moduleId, long currentBytes, long totalBytes);

    void OnDownloadFinish(int taskId);

    void OnDownloadError(int taskId, int moduleType, int errCode);
}
