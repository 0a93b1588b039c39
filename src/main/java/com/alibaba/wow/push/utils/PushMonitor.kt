/*
 * Sends push events to the app monitor service under module "push" and channel "accs", tagging
 * each with its event type.
 */
package com.alibaba.wow.push.utils

import com.alibaba.wow.commonservice.AppMonitorService
import com.alibaba.wow.router.OService

/**
 * App监控
 */
object PushMonitor {
    const val TAG = "PushMonitor"
    const val moduleName = "push"
    const val channelName = "accs"

    fun commitFailure(eventType: String, errorCode: String, errorMsg: String? = "", args: MutableMap<String, Any>? = null) {
        try {
            // A non-null args is the caller's own map, so eventType is written into it and
            // replaces any earlier eventType entry.
            val arg = args ?: mutableMapOf()
            arg.put(AccsEventType.EVENT_TYPE, eventType)
            // When no service is registered the call does nothing, and any exception is only
            // logged, never rethrown to the reporter.
            OService.getService(AppMonitorService::class.java)?.reportError(moduleName, channelName, errorCode, errorMsg, arg)
        } catch (e: Exception) {
            PushLog.logError(TAG, "monitor commit failed exp：" + e.message)
        }
    }

    fun commitSuccess(eventType: String, args: MutableMap<String, Any>? = null) {
        try {
            val arg = args ?: mutableMapOf()
            arg.put(AccsEventType.EVENT_TYPE, eventType)
            OService.getService(AppMonitorService::class.java)?.reportEvent(moduleName, channelName, arg)
        } catch (e: Exception) {
            PushLog.logError(TAG, "monitor commit success exp：" + e.message)
        }
    }
}
