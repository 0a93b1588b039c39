/*
 * Exposes the home page's current tab and status to other modules through the router path, passing
 * every query and every listener add or remove straight to the shared HomeProxyStatus object. The
 * class keeps no state of its own, so all callers see the same values and listener lists. init
 * does nothing, so no setup call is needed before use.
 */
package com.alibaba.wow.homeproxy.oneservice

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.wow.commonservice.HomeStatusService
import com.alibaba.wow.homeproxy.viewmodel.HomeProxyStatus

@Route(path = "/service/home_status")
class HomeStatusServiceImpl : HomeStatusService {
    override fun init(context: Context?) {
    }

    override fun getCurrentTab(): HomeStatusService.HomeTab {
        return HomeProxyStatus.currentTab
    }

    override fun getHomeStatus(): HomeStatusService.HomeStatus {
        return HomeProxyStatus.currentStatus
    }

    override fun addHomeStatusListener(listener: HomeStatusService.HomeStatusListener?) {
        HomeProxyStatus.addStatusListener(listener)
    }

    override fun addHomeTabListener(listener: HomeStatusService.HomeTabListener?) {
        HomeProxyStatus.addTabListener(listener)
    }

    override fun removeHomeStatusListener(listener: HomeStatusService.HomeStatusListener?) {
        HomeProxyStatus.removeStatusListener(listener)
    }

    override fun removeHomeTabListener(listener: HomeStatusService.HomeTabListener?) {
        HomeProxyStatus.removeTabListener(listener)
    }
}
