/*
 * Turns AudioRecording task status changes into card events on the default EventBus. Running posts
 * an event with code 0, and Exited posts one with code 2. Both events carry the same card bean.
 */
package com.alibaba.wow.wowmaintab.business.interactive.domain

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

class AudioRecord : InteractiveBusiness() {

    override val key = "AudioRecording"

    override val type = InteractiveTask.Type.AGENTIC

    override fun onTaskChange(taskStatus: InteractiveTask.Status) {
        HomeLog.info(key, "onTaskChange >> $key: $taskStatus")

        // Matches the raw status string exactly, so a status that differs only in case lands in
        // the else branch.
        when (taskStatus.status) {
            InteractiveTask.RUNNING -> {
                val cardEvent = EventCardEvent(0, cardEventBean)
                EventBus.getDefault().post(cardEvent)
            }

            InteractiveTask.EXITED -> {
                val cardEvent = EventCardEvent(2, cardEventBean)
                EventBus.getDefault().post(cardEvent)
            }

            else -> {
                // Null or unknown statuses post no event, only a warning.
                HomeLog.warn(key, "Unknown or null status: ${taskStatus.status}")
            }
        }
    }

    /**
     * Built once on first use and reused for every event, so the title resource and target route
     * are read only at that moment.
     */
    private val cardEventBean by lazy {
        val title = HomeUITools.getStringById(R.string.real_time_voice_record)
        CardEventBean(businessID = InteractiveCardRVAdapter.BUSINESS_ID_AUDIO_RECORD, title = title, targetPageRouterID = getUrl(UrlTypeEnum.EVENT_VOICE_RECORD))
    }
}
