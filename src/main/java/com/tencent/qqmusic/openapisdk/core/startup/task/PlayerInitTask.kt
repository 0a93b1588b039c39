/*
 * Finds the first registered hologram service implementing IPlayerUIService and initializes it
 * with the application context; when none is registered, the task does nothing.
 */
package com.tencent.qqmusic.openapisdk.core.startup.task

import com.tencent.qqmusic.innovation.common.util.UtilContext
import com.tencent.qqmusic.openapisdk.hologram.HologramManager
import com.tencent.qqmusic.openapisdk.hologram.service.IPlayerUIService

class PlayerInitTask : BaseBootTask("PlayerInitTask") {
    override fun doWork() {
        val service =
            HologramManager.services.filterIsInstance<IPlayerUIService>().firstOrNull()
        service?.init(UtilContext.getApp())
    }
}
