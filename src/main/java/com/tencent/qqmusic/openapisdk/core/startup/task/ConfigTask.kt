/*
 * Startup task that only calls ConfigRefreshManager.initManager, with the default non-UI flag.
 */
package com.tencent.qqmusic.openapisdk.core.startup.task

import com.tencent.qqmusic.openapisdk.core.config.ConfigRefreshManager

class ConfigTask : BaseBootTask("ConfigTask") {
    override fun doWork() {
        ConfigRefreshManager.initManager()
    }
}
