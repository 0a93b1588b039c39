/*
 * Reacts to status changes of the AGENTIC task keyed "SimultaneousInterpretation" by handing a
 * real-time translation card event to EventBus.getDefault().o. "Running" sends code 0 and "Exited"
 * sends code 2, both with the same lazily built CardEventBean. Any other status sends nothing.
 */
package com.alibaba.wow.wowmaintab.business.interactive.domain

import com.alibaba.wow.wowmaintab.R
import com.alibaba.wow.wowmaintab.business.interactive.common.InteractiveBusiness
import com.alibaba.wow.wowmaintab.business.interactive.common.InteractiveTask
import com.alibaba.wow.wowmaintab.data.CardEventBean
import com.alibaba.wow.wowmaintab.data.EventCardEvent
import com.alibaba.wow.wowmaintab.ui.adapter.InteractiveCardRVAdapter
import com.alibaba.wow.wowmaintab.utils.HomeUITools
import com.alibaba.wow.wowmaintab.utils.UrlTypeEnum
import com.alibaba.wow.wowmaintab.utils.getUrl

import org.greenrobot.eventbus.EventBus

class Translate: InteractiveBusiness() {

    override val key: String = "SimultaneousInterpretation"

    override val type: InteractiveTask.Type
        get() = InteractiveTask.Type.AGENTIC


    override fun onTaskChange(taskStatus: InteractiveTask.Status) {
        // The statuses are matched as exact, case-sensitive strings.
        when(taskStatus.status) {
            "Running" -> {
                EventBus.getDefault().o(EventCardEvent(0, cardEventBean))
            }
            "Exited" -> {
                //只需要发生卡片关闭事件
                EventBus.getDefault().o(EventCardEvent(2, cardEventBean))
            }
        }
    }

    /**
     * Built on first use and then reused. The title string and router URL are read only at that
     * first use.
     */
    private val cardEventBean by lazy {
        CardEventBean(
            businessID = InteractiveCardRVAdapter.BUSINESS_ID_TRANSLATE,
            title = HomeUITools.getStringById(R.string.real_time_translation),
            targetPageRouterID = getUrl(UrlTypeEnum.TRANSLATE),
        )
    }

}
