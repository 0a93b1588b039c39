/*
 * Routes location requests and results between app screens, the agent and the location client,
 * fanning each result out to three callback lists. Screens register through
 * startContinuousLocation, which checks permissions and starts a long location run in
 * GlobalLocationClient. The agent uses startOnceLocation, which asks AgentManager for a fix, or a
 * forever listener for ongoing results. Results enter through onAMapLocationChanged, whose
 * fromAgent flag selects the agent lists or the screen list. Command execution and start/stop
 * requests are posted to the main dispatcher, while forever-listener registration and removal run
 * on the calling thread.
 */
package com.alibaba.wow.navigate.business

import com.alibaba.wow.agentRuntime.command.CommandInfo
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.navigate.agent.AgentManager
import com.alibaba.wow.navigate.business.location.GlobalLocationClient
import com.alibaba.wow.navigate.model.LocationResultType
import com.alibaba.wow.navigate.utils.LocationUtils
import com.alibaba.wow.navigate.utils.MainDispatcherUtils
import com.amap.api.location.AMapLocation

/**
 * 定位信号管理器
 */
object BusinessManager {

    private const val TAG = "DeviceLocationManager"

    /**
     * 应用内定位回调
     */
    private val mContinuousOnLocationChangedCallbacks: MutableList<(locationResultType: LocationResultType, aMapLocation: AMapLocation?) -> Unit> =
        mutableListOf()

    /**
     * 智能体调用一次定位监听
     */
    private val mAgentOnceOnLocationChangedCallbacks : MutableList<(locationResultType: LocationResultType, aMapLocation: AMapLocation?) -> Unit> =
        mutableListOf()

    /**
     * 智能体定位监听，长期
     */
    private val mAgentForeverOnLocationChangedCallbacks : MutableList<(locationResultType: LocationResultType, aMapLocation: AMapLocation?) -> Unit> =
        mutableListOf()

    /**
     * 通知OnLocationChangedCallback
     */
    private fun notifyOnLocationChangedCallback(locationResultType: LocationResultType,
                                                aMapLocation: AMapLocation?,
                                                callbacks: MutableList<(locationResultType: LocationResultType, aMapLocation: AMapLocation?) -> Unit>){
        // Callbacks run synchronously, in registration order, on the calling thread. A callback
        // must not add to or remove from the list it sits in during this loop, or forEach fails
        // with a concurrent modification.
        callbacks.forEach {
            it.invoke(locationResultType, aMapLocation)
        }
    }

    /**
     * 当位置信号发生变化时,分发定位结果及参数
     * @param fromAgent 是否来自于智能体调用
     * @param locationResultType 定位结果类型
     * @param aMapLocation 高德地图定位结果
     */
    private fun onDeviceLocationChanged(fromAgent: Boolean,
                                locationResultType: LocationResultType,
                                aMapLocation: AMapLocation?) {
        LogUtils.d(TAG, "onDeviceLocationChanged fromAgent: $fromAgent locationResultType: $locationResultType model: $aMapLocation")

        // Agent results go to both agent lists and screen results only to the continuous list, so
        // the two sources never reach each other's callbacks.
        if (fromAgent){
            notifyOnLocationChangedCallback(locationResultType, aMapLocation, mAgentOnceOnLocationChangedCallbacks)
            notifyOnLocationChangedCallback(locationResultType, aMapLocation, mAgentForeverOnLocationChangedCallbacks)

            // Clearing after notifying makes each once-callback fire for exactly one agent result:
            // the next one delivered, whichever request produced it.
            mAgentOnceOnLocationChangedCallbacks.clear()
        }else{
            notifyOnLocationChangedCallback(locationResultType, aMapLocation, mContinuousOnLocationChangedCallbacks)
        }
    }

    /**
     * 执行业务逻辑
     */
    fun execBusinessLogic(info: CommandInfo<Byte>) {
        // Handler lookup and execution both run inside the posted block on the main dispatcher.
        MainDispatcherUtils.post(runnable = {
            BusinessLogicFactory.create(info)?.execute(info)
        })
    }

    /**
     * 当位置信号发生变化时,返回的高德地图定位结果
     * @param fromAgent 是否来自于智能体调用
     */
    fun onAMapLocationChanged(fromAgent: Boolean, aMapLocation: AMapLocation?) {
        // Success needs both a non-null location and errorCode LOCATION_SUCCESS. Every other case
        // is reported with a null location.
        if (null != aMapLocation && aMapLocation.errorCode == AMapLocation.LOCATION_SUCCESS) {
            // 定位成功
            onDeviceLocationChanged(fromAgent, LocationResultType.Success, aMapLocation)
        } else {
            // 区分是否权限不足
            var errorType = LocationUtils.hasCompleteLocationPermissions(WowApp.application)
            // The permission check returns Success when permissions are complete, so a failed fix
            // with full permissions becomes Unknown. Otherwise the permission error, e.g.
            // NoBackgroundPermission, is passed through.
            if(errorType == LocationResultType.Success){
                errorType = LocationResultType.Unknown
            }
            onDeviceLocationChanged(fromAgent, errorType, null)
        }
    }

    /**
     * 注册智能体定位回调，持续更新定位信息
     */
    fun registerAgentForeverLocationListener(callback: (locationResultType: LocationResultType, aMapLocation: AMapLocation?) -> Unit) {
        // The duplicate check uses lambda equality, so only the same function object is
        // recognised. unregisterAgentForeverLocationListener needs that same object to remove it.
        if (!mAgentForeverOnLocationChangedCallbacks.contains(callback)) {
            mAgentForeverOnLocationChangedCallbacks.add(callback)
        }
    }

    /**
     * 注册应用展示界面内定位回调，持续更新定位信息
     */
    fun startContinuousLocation(business: Int, callback: (locationResultType: LocationResultType, aMapLocation: AMapLocation?) -> Unit) {
        // Registration and the permission check happen inside the posted block, so the list is
        // changed on the main dispatcher rather than on the caller's thread.
        MainDispatcherUtils.post(runnable = {
            LogUtils.d(TAG, "startContinuousLocation")
            if (!mContinuousOnLocationChangedCallbacks.contains(callback)) {
                mContinuousOnLocationChangedCallbacks.add(callback)
            }

            val locationResultType = LocationUtils.hasCompleteLocationPermissions(WowApp.application)
            LogUtils.d(TAG, "startOnceLocation >>>> locationResultType: $locationResultType callback: $callback")
            if(locationResultType != LocationResultType.Success){
                // Without full permissions the client is not started, and every continuous
                // callback, not only the new one, receives the error with a null location.
                onDeviceLocationChanged(false, locationResultType, null)
            }
            else{
                // 启动持续定位
                GlobalLocationClient.instance.startLongLocation(business, null, 1000L);
            }
        })
    }

    /**
     * 智能体启动一次性定位
     */
    fun startOnceLocation(callback: ((locationResultType: LocationResultType, aMapLocation: AMapLocation?) -> Unit)?) {
        // A null callback still requests a fix, whose outcome reaches only forever listeners and
        // once-callbacks already queued.
        MainDispatcherUtils.post(runnable = {
            if(callback != null){
                if (!mAgentOnceOnLocationChangedCallbacks.contains(callback)) {
                    mAgentOnceOnLocationChangedCallbacks.add(callback)
                }
            }
            val locationResultType = LocationUtils.hasCompleteLocationPermissions(WowApp.application)
            LogUtils.d(TAG, "startOnceLocation >>>> locationResultType: $locationResultType callback: $callback")

            if(locationResultType == LocationResultType.Success || locationResultType == LocationResultType.NoBackgroundPermission) {
                // NoBackgroundPermission is enough for an agent fix here, whereas
                // startContinuousLocation starts the client only on Success.
                AgentManager.instance.startLocation(true, true)
            }else{
                // Other permission errors are delivered at once as an agent result, which also
                // empties the once list.
                onDeviceLocationChanged(true, locationResultType, null)
            }
        })
    }

    /**
     * 停止持续定位
     */
    fun stopContinuousLocation(business:Int) {
        // Only the client run for this business is stopped; callbacks already in the continuous
        // list remain registered.
        MainDispatcherUtils.post(runnable = {
            LogUtils.d(TAG, "stopContinuousLocation")
            GlobalLocationClient.instance.stopLongLocation(business);
        })
    }

    /**
     * 移除智能体定位回调，持续更新定位信息
     */
    fun unregisterAgentForeverLocationListener(callback: (locationResultType: LocationResultType, aMapLocation: AMapLocation?) -> Unit) {
        // Runs on the caller's thread, unlike the posted methods. A callback that was never
        // registered leaves the list unchanged.
        mAgentForeverOnLocationChangedCallbacks.remove(callback)
    }
}
