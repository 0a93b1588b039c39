/*
 * Names the stages a download task reports to listeners: added, started, size changed, paused,
 * waiting, succeeded or removed.
 */
package com.tencent.qqmusic.openapisdk.core.download

enum class DownloadEvent {

    /**
     * 添加了下载任务
     */
    DOWNLOAD_TASK_ADDED,

    /**
     * 下载开始
     */
    DOWNLOAD_START,

    /**
     * 下载大小发生了变化
     */
    DOWNLOAD_SIZE_CHANGE,

    /**
     * 下载成功
     */
    DOWNLOAD_SUCCESS,

    /**
     * 下载暂停
     */
    DOWNLOAD_PAUSED,

    /**
     * 下载任务已移除
     */
    DOWNLOAD_TASK_REMOVED,

    /**
     * 下载放入等待队列
     */
    DOWNLOAD_WAIT_STATUS_CHANGE
}
