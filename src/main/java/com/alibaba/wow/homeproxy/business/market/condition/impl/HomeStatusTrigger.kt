/*
 * Signals when the home screen is resumed and showing the home tab: isConnected checks both
 * conditions at the moment of the call, and register attaches two listeners to the lazily fetched
 * home status service so that either a home resume or a tab change can fire the block. The service
 * is looked up on the first use of homeStatusService, not when the object is created.
 */
package com.alibaba.wow.homeproxy.business.market.condition.impl

import android.app.Activity
import com.alibaba.wow.commonservice.HomeStatusService
import com.alibaba.wow.homeproxy.business.market.condition.TriggerCondition
import com.alibaba.wow.homeproxy.business.market.condition.api.ConditionTrigger
import com.alibaba.wow.router.OService

object HomeStatusTrigger : ConditionTrigger {

    override fun key(): String = TriggerCondition.HOME.key

    private val homeStatusServiceLazy = lazy {
        OService.getService(HomeStatusService::class.java)
    }

    override fun isConnected(): Boolean {
        return isResumed() && isOnHomeTab()
    }

    override fun register(block: () -> Unit) {
        // 访问 homeTab 前提是 home 是 onResume 状态
        homeStatusService.addHomeStatusListener(object : HomeStatusService.HomeStatusListener {
            override fun onHomeResume(newIntent: Activity?) {
                // Only a resume that carries a non-null Activity and finds the home tab already
                // selected fires the block.
                if (newIntent != null && isOnHomeTab()) {
                    block()
                }
            }
        })

        // A tab change notifies while home is resumed, when the reported tab is the home tab.
        homeStatusService.addHomeTabListener { notifyIfResumed(block, it) }
    }

    private fun isResumed() = homeStatusService.homeStatus == HomeStatusService.HomeStatus.RESUME

    private fun isOnHomeTab() = homeStatusService.currentTab == HomeStatusService.HomeTab.HOME

    private val homeStatusService
        get() = homeStatusServiceLazy.value

    private fun notifyIfResumed(notifyListeners: () -> Unit, tab: HomeStatusService.HomeTab) {
        if (isResumed() && tab == HomeStatusService.HomeTab.HOME) {
            notifyListeners()
        }
    }
}
