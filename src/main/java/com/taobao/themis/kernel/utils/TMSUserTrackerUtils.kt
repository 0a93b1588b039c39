/*
 * Passes the instance's activity and a property map to the registered tracker adapter; nothing is
 * sent when no adapter is registered.
 */
package com.taobao.themis.kernel.utils

import com.taobao.themis.kernel.TMSInstance
import com.taobao.themis.kernel.adapter.IUserTrackerAdapter
import com.taobao.themis.kernel.manager.TMSAdapterManager

/** Hands the instance's page properties to the host's tracker. */
object TMSUserTrackerUtils {
    @JvmStatic
    fun updatePageProperties(instance: TMSInstance) {
        // The url key is always set, as "" when the instance has none; appName is added only when
        // known.
        val properties = mutableMapOf("url" to (instance.getUrl() ?: ""))
        instance.getAppName()?.let { properties["appName"] = it }
        TMSAdapterManager.getAdapter(IUserTrackerAdapter::class.java)?.updatePageProperties(instance.getActivity(), properties)
    }
}
