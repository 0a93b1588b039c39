/*
 * Wraps EventCardEvent codes for EventBus.getDefault().o: 0 for running, 1 for update and 2 for
 * exit, the same codes Translate sends.
 */
package com.alibaba.wow.wowmaintab.business.interactive.tool

import com.alibaba.wow.wowmaintab.data.CardEventBean
import com.alibaba.wow.wowmaintab.data.EventCardEvent

import org.greenrobot.eventbus.EventBus

object InteractiveCardHelper {

    fun postRunning(bean: CardEventBean) {
        EventBus.getDefault().o(EventCardEvent(0, bean))
    }

    fun postExitedById(businessId: Int) {
        // Only businessID is set; the other CardEventBean fields keep their defaults.
        EventBus.getDefault().o(EventCardEvent(2, CardEventBean(businessID = businessId)))
    }

    fun postExited(bean: CardEventBean) {
        EventBus.getDefault().o(EventCardEvent(2, bean))
    }

    fun postUpdate(bean: CardEventBean) {
        EventBus.getDefault().o(EventCardEvent(1, bean))
    }
}
