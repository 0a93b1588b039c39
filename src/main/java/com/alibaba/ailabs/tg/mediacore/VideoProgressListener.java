/*
 * Callback contract for reporting a video task's progress and its successful completion.
 */
package com.alibaba.ailabs.tg.mediacore;

public interface VideoProgressListener {

    /**
     * 进度回调
     */
    void onProgress(float progress);

    /**
     * 成功回调
     */
    void onSuccess();
}
