/*
 * Exposes the navigation module through the NavigateService interface, registered under a router
 * path, and keeps no state of its own. Each call is forwarded to a shared object: navigation
 * state, auth and taxi listeners go to the AgentManager singleton, and location requests go to
 * NavigateGlobalInfo. init and openAction are empty, so callers need not invoke them before the
 * other methods.
 */
package com.alibaba.wow.navigate

import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.wow.commonservice.location.AMapAuthCallback
import com.alibaba.wow.commonservice.location.NaviModuleState
import com.alibaba.wow.commonservice.location.NavigateService
import com.alibaba.wow.commonservice.location.OnLocationChangedListener
import com.alibaba.wow.commonservice.location.OnNaviStateListener
import com.alibaba.wow.commonservice.location.OnTaxiInfoListener
import com.alibaba.wow.navigate.agent.AgentManager
import com.alibaba.wow.navigate.data.NavigateGlobalInfo

@Route(path = "wowai://navigate_service")
class NavigateServiceImpl : NavigateService {
    override fun init(context: Context?) {
    }

    override fun openAction(context: Context?, state: Int) {

    }

    override fun getNaviState(): NaviModuleState? {
        return AgentManager.instance.naviModuleBusinessState
    }

    /**
     * Passes true to registerLocationListener; getLocation below passes false, and that flag is
     * the only difference between the two methods.
     */
    override fun getLocationWithLocationPermission(listener: OnLocationChangedListener) {
        NavigateGlobalInfo.registerLocationListener(true, listener)
    }

    override fun getLocation(listener: OnLocationChangedListener) {
        NavigateGlobalInfo.registerLocationListener(false, listener)
    }

    override fun registerNaviState(listener: OnNaviStateListener) {
        AgentManager.instance.registerNaviState(listener)
    }

    override fun unregisterNaviState(listener: OnNaviStateListener) {
        AgentManager.instance.unregisterNaviState(listener)
    }

    override fun isAMapAuth(): Boolean {
        return AgentManager.instance.isAMapAuth()
    }

    /**
     * Completion arrives through callback. The outcome reaches AgentManager from
     * AccountCallbackActivity via onAMapAuthSuccess or onAMapAuthFailed.
     */
    override fun startAMapAuth(callback: AMapAuthCallback) {
        AgentManager.instance.startAuth(callback)
    }

    override fun registerTaxiState(listener: OnTaxiInfoListener) {
        AgentManager.instance.registerTaxiState(listener)
    }

    override fun unregisterTaxiState(listener: OnTaxiInfoListener) {
        AgentManager.instance.unregisterTaxiState(listener)
    }

}
