/*
 * Initialises logging with the app id and log directory, then subscribes to global business events
 * so that a pull-log request triggers an immediate upload.
 */
package com.tencent.qqmusic.openapisdk.core.startup.task

import com.tencent.qqmusic.innovation.common.logging.MLog
import com.tencent.qqmusic.openapisdk.business_common.event.BaseBusinessEvent
import com.tencent.qqmusic.openapisdk.business_common.event.GlobalEventHandler
import com.tencent.qqmusic.openapisdk.business_common.utils.LogInitTools
import com.tencent.qqmusic.qplayer.log.LogUploadHelper
import com.tencent.qqmusic.qplayer.log.scheduler.LogType
import com.tencent.qqmusic.sdkmethodmonitor.MethodCallLogger

/**
 * Passes false, so unlike the other sync tasks this one is not flagged for the UI thread.
 */
class MLogTask : BaseSyncTask("MLogTask", false) {

    override fun doWork() {
        // The handler is registered only if initMLog returns normally. Any Throwable is logged and
        // swallowed so that startup continues.
        try {
            LogInitTools.initMLog(context, initConfig.opiAppId, initConfig.logFileDir)

            //响应拉取日志事件
            GlobalEventHandler.addHandler { event: BaseBusinessEvent ->
                handleLogPull(this, event)
            }

        } catch (e: Throwable) {
            MethodCallLogger.logException(e, "com/tencent/qqmusic/openapisdk/core/startup/task/MLogTask", "run")
            MLog.errorThrowable(TAG, "MLogTask error", e)
        }
    }


    companion object {
        const val TAG: String = "MLogTask"

        private fun handleLogPull(task: MLogTask, event: BaseBusinessEvent) {
            // Other event codes are ignored, and the upload result is only logged.
            if (event.code == 40001) {
                MLog.info(TAG, "LogPull")
                // Uses the task's lazily read context, reached through the task captured when the
                // handler was added.
                LogUploadHelper.uploadNow(
                    task.context, LogType.PullLog.title
                ) { code: Int?, msg: String?, uin: String ->
                    MLog.info(
                        TAG,
                        "pull upload log uin:" + uin + ",code:" + code + "," + msg
                    )
                }
            }
        }
    }
}
