/*
 * Static facade over the default DownloadService for a context. Each call looks up
 * DownloadService.getDefault(context) afresh and forwards its arguments unchanged.
 */
package com.tencent.qqmusic.qplayer.core.player.proxy

import android.content.Context
import com.tencent.qqmusic.module.common.connect.RequestMsg
import com.tencent.qqmusic.qzdownloader.DownloadServiceListener
import com.tencent.qqmusicsdk.network.DownloadService

object DownloadProxyService {
    @JvmStatic
    fun pauseTask(context: Context, taskId: Int) {
        DownloadService.getDefault(context).pauseTask(taskId)
    }

    @JvmStatic
    fun resumeTask(context: Context, taskId: Int) {
        DownloadService.getDefault(context).resumeTask(taskId)
    }

    @JvmStatic
    fun cancelTask(context: Context, taskId: Int) {
        DownloadService.getDefault(context).cancelTask(taskId)
    }

    /**
     * Returns the Int from DownloadService.startDownload as is; progress and completion reach the
     * caller only through the supplied listener.
     */
    @JvmStatic
    fun startDownload(
        context: Context,
        requestMsg: RequestMsg,
        taskId: Int,
        fileNamePath: String,
        listener: DownloadServiceListener
    ): Int {
        return DownloadService.getDefault(context).startDownload(requestMsg, taskId, fileNamePath, listener)
    }
}
