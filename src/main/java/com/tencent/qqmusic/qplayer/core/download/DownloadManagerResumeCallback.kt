/*
 * Holds one task and, when invoked with no arguments, notifies listeners that the task's waiting
 * status has changed.
 */
package com.tencent.qqmusic.qplayer.core.download

import com.tencent.qqmusic.openapisdk.core.download.DownloadEvent
import com.tencent.qqmusic.openapisdk.core.download.DownloadTask

internal class DownloadManagerResumeCallback(private val task: DownloadTask) : () -> Unit {
        override fun invoke() {
            DownloadManager.notifyEvent(DownloadEvent.DOWNLOAD_WAIT_STATUS_CHANGE, task)
        }
    }
