/*
 * Builds coroutine scopes for download data-store work that run on the IO dispatcher and send
 * uncaught failures to the logging handler.
 */
package com.tencent.qqmusic.qplayer.core.player.datastore

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Being a var, it can be reassigned; each call creates a new scope with its own SupervisorJob.
 */
internal var CoroutineDownloadScopeFactory: () -> CoroutineScope = {
    CoroutineScope(
        /**
         * supervisorJob使得子任务异常不会影响兄弟任务的执行
         */
        SupervisorJob() + Dispatchers.IO + DownloadScopeExceptionHandler(CoroutineExceptionHandler)
    )
}
