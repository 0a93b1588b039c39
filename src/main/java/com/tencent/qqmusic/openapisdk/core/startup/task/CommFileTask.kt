/*
 * Logs storage paths and initialises the quality file manager synchronously, then schedules file
 * migration on an IO coroutine.
 */
package com.tencent.qqmusic.openapisdk.core.startup.task

import com.tencent.qqmusic.qplayer.baselib.storage.FilePathSupplier
import com.tencent.qqmusic.qplayer.baselib.util.AppScope
import com.tencent.qqmusic.qplayer.core.storage.FileItemMigrator
import com.tencent.qqmusic.qplayer.core.supersound.QualityFileManager
import kotlinx.coroutines.delay

class CommFileTask : BaseBootTask("CommFileTask") {
    override fun doWork() {
        FilePathSupplier.logAllPaths()
        QualityFileManager.init()

        AppScope.launchIO {
            // Migration starts 10000 ms later, after doWork has returned, so this task does not
            // wait for it.
            delay(10000)
            FileItemMigrator().migrate()
        }
    }
}
