package com.alibaba.wow.push.utils

import com.alibaba.wow.UTrackEventTool

/**
 * Push events sent to user tracking, on the push page.
 */
object PushUt {
    private const val PAGE_NAME = "Page_Push"

    @JvmStatic
    fun trackEvent(eventName: String, args: Map<String, String>) {
        UTrackEventTool.sendCustomEventWithParams(PAGE_NAME, eventName, "", args.toMutableMap())
    }
}
