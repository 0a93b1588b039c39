/*
 * Reports a transfer to the home tab as an album task event. notifyMainTab serializes the
 * RemoteFileTransferData to a JSON string and stores it as the extraInfo of a MainTabTransferData.
 * It then converts that record to a JSONObject and hands it to WowHomeEventService, choosing the
 * call by MainTabEventType.
 */
package com.alibaba.wow.filetransfer.utils

import com.alibaba.fastjson2.JSON
import com.alibaba.wow.filetransfer.data.MainTabTransferData
import com.alibaba.wow.filetransfer.data.RemoteFileTransferData
import com.alibaba.wow.filetransfer.data.WowBusinessID
import com.alibaba.wow.filetransfer.data.WowEventType
import com.alibaba.wow.oneservice.core.OneServiceProvider
import com.alibaba.wow.service.wowhome.WowHomeEventService
import org.json.JSONObject

object MainTabNotifier {
    private const val TAG = "HomeTabNotifier"
    /**
     * Looked up once when the object is first used; if it is null, every notify call builds the
     * payload and then does nothing with it.
     */
    private var homeEventService: WowHomeEventService? = OneServiceProvider.getService(WowHomeEventService::class.java)

    fun notifyMainTab(eventType: MainTabEventType, transferData: RemoteFileTransferData, delayTime: Long) {
        val currentTime = System.currentTimeMillis()
        // The current time in milliseconds serves as both the event ID and the event timestamp.
        val eventID = currentTime.toString()
        val mainTabTransferData = MainTabTransferData(eventID,
            currentTime,
            WowEventType.WowEventTypeTask,
            WowBusinessID.WowBusinessIDMedia,
            title = "",
            icon = null,
            actionIcon = null,
            actionIconMini = null,
            targetPageRouterID = "wowai://home?tab=album",
            extraInfo = JSON.toJSONString(transferData))
        // fastjson2 serializes the record and org.json parses that string into the JSONObject the
        // service calls receive.
        val transferJSONObject = JSONObject(JSON.toJSONString(mainTabTransferData))
        WowLog.d(TAG, "notifyMainTab eventType:$eventType transferData:$transferData transferJSONObject:$transferJSONObject")
        when (eventType) {
            MainTabEventType.EVENT_HAPPENED -> {
                homeEventService?.eventDidHappened(transferJSONObject)
            }

            MainTabEventType.EVENT_UPDATE -> {
                homeEventService?.eventDidUpdated(transferJSONObject)
            }

            // Only the finished event is delayed: it is posted to the main handler after delayTime
            // milliseconds, while happened and updated run at once on the caller's thread.
            MainTabEventType.EVENT_FINISHED -> {
                val runnable: Runnable =
                    Runnable {
                        homeEventService?.eventDidFinished(transferJSONObject)
                    }
                ThreadHandler.mainHandler
                    .postDelayed(runnable, delayTime)
            }
        }
    }
}
