/*
 * Turns Teleprompter task status changes into card events on the default EventBus. It builds a
 * fresh card for each change, and the card's route carries the document id taken from the Running
 * context.
 */
package com.alibaba.wow.wowmaintab.business.interactive.domain

import com.alibaba.fastjson.JSON
import com.alibaba.wow.wowmaintab.R
import com.alibaba.wow.wowmaintab.business.interactive.common.InteractiveBusiness
import com.alibaba.wow.wowmaintab.business.interactive.common.InteractiveTask
import com.alibaba.wow.wowmaintab.data.CardEventBean
import com.alibaba.wow.wowmaintab.data.EventCardEvent
import com.alibaba.wow.wowmaintab.ui.adapter.InteractiveCardRVAdapter
import com.alibaba.wow.wowmaintab.utils.HomeLog
import com.alibaba.wow.wowmaintab.utils.HomeUITools
import com.alibaba.wow.wowmaintab.utils.UrlTypeEnum
import com.alibaba.wow.wowmaintab.utils.getUrl
import org.greenrobot.eventbus.EventBus

class Teleprompter : InteractiveBusiness() {

    override val key = "Teleprompter"

    override val type = InteractiveTask.Type.AGENTIC

    override fun onTaskChange(taskStatus: InteractiveTask.Status) {
        HomeLog.info(key, "onTaskChange >> $key: $taskStatus")

        // A null status returns before any card is built or posted.
        val status = taskStatus.status ?: return
        val docId = when (status) {
            // Only Running reads the context as a JSON object; a missing docId becomes an empty
            // string.
            InteractiveTask.RUNNING -> JSON.parseObject(taskStatus.context).getString("docId") ?: ""
            else -> ""
        }
        // docId is appended directly to the route, so docId "42" gives the teleprompter URL
        // followed by 42. Exited has an empty docId, so its route is the bare URL.
        val cardEventBean = CardEventBean(businessID = InteractiveCardRVAdapter.BUSINESS_ID_TELEPROMPTER, title = HomeUITools.getStringById(R.string.prompting), targetPageRouterID = getUrl(UrlTypeEnum.TELEPROMPTER) + docId)

        // Statuses other than Running and Exited build the card but post nothing.
        when (status) {
            InteractiveTask.RUNNING -> {
                val cardEvent = EventCardEvent(0, cardEventBean)
                EventBus.getDefault().post(cardEvent)
            }

            InteractiveTask.EXITED -> {
                val cardEvent = EventCardEvent(2, cardEventBean)
                EventBus.getDefault().post(cardEvent)
            }
        }
    }
}
