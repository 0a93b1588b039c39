/*
 * Shows or hides the live-guide interactive card on the home tab through InteractiveCardHelper.
 * showLiveGuideCard either adds the card at once or waits and adds it only if the same device is
 * still connected. In the delayed case it also needs a cached entry time for this user and device.
 * hideCard exits the card by a fixed id.
 */
package com.alibaba.wow.wowmaintab.business.event.action

import com.alibaba.wow.commonservice.AccountService
import com.alibaba.wow.router.OService
import com.alibaba.wow.wowmaintab.R
import com.alibaba.wow.wowmaintab.business.DeviceConnector
import com.alibaba.wow.wowmaintab.business.interactive.tool.InteractiveCardHelper
import com.alibaba.wow.wowmaintab.data.CardEventBean
import com.alibaba.wow.wowmaintab.ui.adapter.InteractiveCardRVAdapter
import com.alibaba.wow.wowmaintab.utils.CacheHelper
import com.alibaba.wow.wowmaintab.utils.HomeLog
import com.alibaba.wow.wowmaintab.utils.HomeUITools
import kotlinx.coroutines.delay

object LiveGuideCard {

    private const val TAG = "LiveGuideCard"

    /** 隐藏卡片 */
    fun hideCard() {
        val id = 18
        InteractiveCardHelper.postExitedById(id)
    }

    /**
     * duration <= 0 时立即显示卡片；
     * 否则延迟 duration 后，若仍是当前设备且进入时间记录存在，才显示卡片
     */
    suspend fun showLiveGuideCard(uuid: String, duration: Long) {
        if (duration <= 0) {
            addGuideCard()
            return
        }
        delay(duration)
        // A null uid becomes empty, which makes the check below return without showing the card.
        val userId = OService.getService(AccountService::class.java).uid ?: ""
        val currentUuid = DeviceConnector.getDeviceUuid()
        HomeLog.log(TAG, "showLiveGuideCard userId: $userId, currentUuid: $currentUuid, uuid: $uuid")
        if (userId.isEmpty() || currentUuid.isEmpty()) return
        // Guards against the device changing during the delay: if the call was scheduled for
        // device A but device B is current now, nothing is shown.
        if (uuid != currentUuid) return

        val key = "key_live_guide_enter_time" + userId + uuid
        val timeStr = CacheHelper.readString(null, key)
        // A non-numeric or zero value counts as missing: "abc" parses to null, then 0, so the card
        // is not shown.
        if (timeStr.isNotEmpty() && (timeStr.toLongOrNull() ?: 0) > 0) {
            addGuideCard()
            return
        }
        HomeLog.log(TAG, "showLiveGuideCard card is closed, timestampStr: $timeStr")
    }


    fun addGuideCard() {
        val tip = HomeUITools.getStringById(R.string.main_tab_live_guide_card_tip)
        val tipShort = HomeUITools.getStringById(R.string.main_tab_live_guide_card_tip_short)

        val card = CardEventBean(
            businessID = InteractiveCardRVAdapter.BUSINESS_ID_LIVE_GUIDE,
            title = tip,
            titleMini = tipShort,
            icon = "https://images.example/live-guide-icon.png",
            targetPageRouterID = "https://pages.example/teaching/instructions",
        )
        InteractiveCardHelper.postRunning(card)
    }

}
