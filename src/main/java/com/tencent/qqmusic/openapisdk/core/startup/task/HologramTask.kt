/*
 * Registers a player helper service with HologramManager, then starts the manager with the
 * context, a bundle built from initConfig, and whether this is the SDK init process.
 */
package com.tencent.qqmusic.openapisdk.core.startup.task

import android.content.Context
import android.os.Bundle
import com.tencent.qqmusic.openapisdk.business_common.Global
import com.tencent.qqmusic.openapisdk.hologram.HologramManager
import com.tencent.qqmusic.qplayer.core.impl.MusicPlayerHelperServiceImpl

class HologramTask : BaseSyncTask("HologramTask") {
    override fun doWork() {
        // Added before onCreate, so the service is registered by the time the manager starts.
        HologramManager.addService(MusicPlayerHelperServiceImpl())
        val context: Context = context
        val bundle = Bundle()
        bundle.putString(
            "opiAppId",
            initConfig.opiAppId
        )
        bundle.putBoolean(
            "enableAnrReport",
            initConfig.crashConfig.enableAnrReport
        )
        bundle.putBoolean(
            "enableNativeCrashReport",
            initConfig.crashConfig.enableNativeCrashReport
        )
        // The hardware info string is passed under the key devicemodel.
        bundle.putString(
            "devicemodel",
            initConfig.deviceConfigInfo.hardwareInfo
        )
        HologramManager.onCreate(
            context, bundle,
            Global.isSdkInitProcess()
        )
    }
}
