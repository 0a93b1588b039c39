/*
 * A continuous location source: a BaseLocation whose client runs with isOnceLocation false, so it
 * keeps reporting at the option's interval until stopped. Each fix from the client is re-posted
 * through MainDispatcherUtils. It then goes to onAMapLocationChange for the registered listeners
 * and is passed to BusinessManager with false.
 */
package com.alibaba.wow.navigate.business.location

import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.navigate.agent.AgentManager
import com.alibaba.wow.navigate.business.BusinessManager
import com.alibaba.wow.navigate.utils.MainDispatcherUtils
import com.amap.api.location.AMapLocationListener

class MultiLocation : BaseLocation() {

    private val aMapLocationListener = AMapLocationListener { aMapLocation ->
        MainDispatcherUtils.post {
            LogUtils.d(AgentManager.TAG, "aMapLocationListener latitude: ${aMapLocation?.latitude} longitude: ${aMapLocation?.longitude} errorCode: ${aMapLocation?.errorCode} errorInfo: ${aMapLocation?.errorInfo} locationType: ${aMapLocation?.locationType} accuracy: ${aMapLocation?.accuracy} gpsAccuracyStatus: ${aMapLocation?.gpsAccuracyStatus}")
            onAMapLocationChange(aMapLocation)
            BusinessManager.onAMapLocationChanged(false, aMapLocation)
        }

    }

    override val locationListener: AMapLocationListener
        get() = aMapLocationListener

    override val isOnceLocation: Boolean
        get() = false
}
