/*
 * Sends add, update and delete events for a navigation task card to the home event service as
 * JSON. All three build the same payload from NavigateCardState; only the service method called
 * differs.
 */
package com.alibaba.wow.navigate.utils

import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.navigate.data.NavigateCardState
import com.alibaba.wow.oneservice.core.OneServiceProvider
import com.alibaba.wow.service.wowhome.WowHomeEventService
import org.json.JSONObject

/**
 * <p>描述: 可信助理主页导航任务卡片的事件发送类
 */
object HomeCardEventMessager {
    private const val TAG = "NavigateCard.EventMessager"

    /**
     * Looked up once when the object is first used. If it is null, every send does nothing except
     * log the payload.
     */
    private val mService: WowHomeEventService? = OneServiceProvider.getService(WowHomeEventService::class.java)

    /**
     * eventID and timestamp come from two separate clock reads, so they can differ by a
     * millisecond, and two cards built in the same millisecond share an eventID. eventType is 1
     * for add, update and delete alike.
     */
    private fun createEventJSONObject(navigateCardState: NavigateCardState): JSONObject {
        return JSONObject().apply {
            put("eventID", System.currentTimeMillis())
            put("timestamp", System.currentTimeMillis())
            put("eventType", 1)
            put("businessID", navigateCardState.businessId)
            put("icon", navigateCardState.icon)
            put("title", navigateCardState.title)
            put("titleMini", navigateCardState.titleMini)
            put("targetPageRouterID", navigateCardState.targetPageRouterID)
            put("extraInfo", navigateCardState.extraInfo)
        }
    }

    fun sendAddEvent(navigateCardState: NavigateCardState) {
        val msgContent = createEventJSONObject(navigateCardState)
        mService?.eventDidHappened(msgContent)
        LogUtils.d(TAG, "sendAddEvent >>> $msgContent")
    }

    fun sendDeleteEvent(navigateCardState: NavigateCardState) {
        val msgContent = createEventJSONObject(navigateCardState)
        mService?.eventDidFinished(msgContent)
        LogUtils.d(TAG, "sendDeleteEvent >>> $msgContent")
    }

    fun sendUpdateEvent(navigateCardState: NavigateCardState) {
        val msgContent = createEventJSONObject(navigateCardState)
        mService?.eventDidUpdated(msgContent)
        LogUtils.d(TAG, "sendUpdateEvent >>> $msgContent")
    }
}
