/*
 * Sends named navigation events to RemoteLogService, always under the "Navigate" domain. The
 * event_* values are the event names callers pass to send.
 */
package com.alibaba.wow.navigate.utils

import com.alibaba.wow.commonservice.RemoteLogService
import com.alibaba.wow.router.OService

object SlsNaviReport {
    /**
     * Passed as the domain with every event.
     */
    val domain = "Navigate"
    val event_amap_auth = "amap_auth"
    val event_amap_auth_click = "amap_auth_click"
    val event_app_lifecycle = "app_lifecycle"

    val event_navigate_state = "navigate_state"
    val event_myLocation = "myLocation"
    val event_agentInputQuery = "agentInputQuery"

    val event_actionType = "actionType"

    val event_sendToDevice = "sendToDevice"
    val event_acceptFromDevice = "acceptFromDevice"

    val event_sendToGateway = "sendToGateway"
    val event_acceptFromGateway = "acceptFromGateway"
    val event_tftpAverageTime = "tftpAverageTime"

    /**
     * Looks up RemoteLogService on each call. args may be null and is passed through unchanged.
     */
    fun send(event: String, args: Map<String, Any>? = null) {
        val remoteLogService = OService.getService(RemoteLogService::class.java)
        remoteLogService.send(domain, event, args)
    }
}
