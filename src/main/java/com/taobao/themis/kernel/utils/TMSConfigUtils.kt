package com.taobao.themis.kernel.utils

import com.taobao.themis.kernel.adapter.IEnvironmentService
import com.taobao.themis.kernel.manager.TMSAdapterManager

/** The container's switches, read from the "themis_config" preferences with their defaults. */
object TMSConfigUtils {
    private fun flag(name: String, default: Boolean): Boolean {
        val app = TMSAdapterManager.getAdapter(IEnvironmentService::class.java)?.applicationContext ?: return default
        return app.getSharedPreferences("themis_config", 0).getBoolean(name, default)
    }

    /** Whether a mini game's title bar takes its own layout in landscape. */
    @JvmStatic
    fun W0(): Boolean = flag("enableMiniGameLandscapeTitleBar", true)

    @JvmStatic
    fun isOrientationConfigEnabled(): Boolean = flag("enableOrientationConfig", true)

    @JvmStatic
    fun enableWebSinglePageTitleBar(): Boolean = flag("enableWebSinglePageTitleBar", true)

    @JvmStatic
    fun enableReceivedTitle(): Boolean = flag("enableReceivedTitle", true)
}
