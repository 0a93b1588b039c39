package com.alibaba.wow.media.editor.utils

import com.alibaba.wow.commonservice.RemoteLogService
import com.alibaba.wow.router.OService

/**
 * Sends media editor events (crop, watermark, transcoder metrics) to the remote log service.
 */
object SlsSend {
    private const val TAG = "SlsSend"

    fun sendLog(domain: String, event: String, code: Int, errorMsg: String?, args: Map<String, Any?>?) {
        try {
            OService.getService(RemoteLogService::class.java)
                .send(domain, event, code, errorMsg, args?.let { HashMap<String, Any>(it.filterValues { v -> v != null }.mapValues { e -> e.value!! }) })
        } catch (e: Exception) {
            WowLog.e(TAG, "sendLog $domain/$event failed: ${e.message}")
        }
    }
}
