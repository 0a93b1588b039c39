/*
 * Wraps one AMapLocationClient and fans its results out to GlobalLocationListener objects. A
 * subclass supplies the AMapLocationListener and the once flag. initAMapLocationClient must run
 * before startLocation, stopLocation or destroy do anything, because those act only on a client it
 * created. The subclass listener is expected to hand each AMapLocation to onAMapLocationChange. A
 * zero errorCode becomes a LocationBean with a success result, and any other code becomes a null
 * bean with a permission or unknown result. Either way, every registered listener is then called
 * in list order.
 */
package com.alibaba.wow.navigate.business.location

import android.content.Context
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.commonservice.location.DetailLatLng
import com.alibaba.wow.navigate.model.LocationResultType
import com.alibaba.wow.navigate.utils.LocationUtils
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationClient
import com.amap.api.location.AMapLocationClientOption
import com.amap.api.location.AMapLocationListener
import java.util.ArrayList

abstract class BaseLocation {

    var TAG = "GlobalLocationClient-BaseLocation"

    var ctx: Context? = null

    /**
     * Fix interval in milliseconds, applied once at init; callers can change it later through
     * getLocationOption.
     */
    val interval: Long
        get() {
            return 1000
        }

    private var aMapLocationClient: AMapLocationClient? = null
    fun getAMapLocationClient(): AMapLocationClient? {
        return aMapLocationClient
    }

    private var locationOption: AMapLocationClientOption? = null
    fun getLocationOption(): AMapLocationClientOption? {
        return locationOption
    }

    /**
     * Kept in registration order. Adding the same listener twice makes it notified twice, and
     * unregister removes only the first occurrence.
     */
    var locationListeners: ArrayList<GlobalLocationListener> = arrayListOf()

    val isNeedAddress: Boolean
        get() {
            return false
        }

    abstract val isOnceLocation: Boolean


    abstract val locationListener: AMapLocationListener

    fun registerLocationListeners(listener: GlobalLocationListener) {
        locationListeners.add(listener)
    }

    fun unregisterLocationListeners(listener: GlobalLocationListener) {
        locationListeners.remove(listener)
    }

    fun onAMapLocationChange(aMapLocation: AMapLocation) {
        if (aMapLocation.errorCode == 0) {
            val locationBean = createLocationBean(aMapLocation)
            val type: LocationResultType = LocationResultType.Success
            onLocationChanged(locationBean, type.code, type.message)
        } else {
            // With no ctx, because init never ran, a failed fix reaches no listener at all.
            ctx?.let {
                var type: LocationResultType = LocationUtils.hasCompleteLocationPermissions(it)
                // Missing permissions explain the failure; otherwise the cause is unknown
                if (type == LocationResultType.Success) {
                    type = LocationResultType.Unknown
                }
                onLocationChanged(null, type.code, type.message)
            }
        }
    }

    fun createLocationBean(aMapLocation: AMapLocation): LocationBean {
        val latitude = aMapLocation.latitude
        val longitude = aMapLocation.longitude
        val detailLatLng = DetailLatLng(latitude, longitude, aMapLocation.errorCode, aMapLocation.errorInfo)

        val locationBean = LocationBean()
        locationBean.latLng = detailLatLng
        locationBean.accuracy = aMapLocation.accuracy
        locationBean.altitude = aMapLocation.altitude
        locationBean.bearing = aMapLocation.bearing
        locationBean.speed = aMapLocation.speed
        locationBean.conScenario = aMapLocation.conScenario
        locationBean.locationType = aMapLocation.locationType

        return locationBean
    }

    fun onLocationChanged(locationBean: LocationBean?, code: Int, msg: String) {
        locationListeners.forEach {
            it.onLocationChanged(locationBean, code, msg)
        }
    }

    fun clearListeners() {
        locationListeners.clear()
    }

    fun size(): Int {
        return locationListeners.size
    }

    /**
     * Creates the client only on the first call; later calls just replace ctx. Exceptions are
     * logged and swallowed. If the client constructor throws, the field stays null, start and stop
     * do nothing, and the next call tries again.
     */
    fun initAMapLocationClient(context: Context) {
        this.ctx = context

        if (aMapLocationClient == null) {
            try {
                aMapLocationClient = AMapLocationClient(context)
                locationOption = AMapLocationClientOption()
                aMapLocationClient?.setLocationListener(locationListener)
                locationOption?.interval = interval
                locationOption?.isOnceLocation = isOnceLocation
                locationOption?.locationMode = AMapLocationClientOption.AMapLocationMode.Hight_Accuracy
                locationOption?.isNeedAddress = isNeedAddress
                aMapLocationClient?.setLocationOption(locationOption)

                LogUtils.d(TAG, "BaseLocation init client>>")
            } catch (e: Exception) {
                e.printStackTrace()
                LogUtils.d(TAG, "BaseLocation init Exception: ${e.message}")
            }
        }
    }

    fun startLocation() {
        aMapLocationClient?.startLocation()
    }

    fun stopLocation() {
        aMapLocationClient?.stopLocation()
    }

    fun destroy() {
        aMapLocationClient?.stopLocation()
        aMapLocationClient?.unRegisterLocationListener(locationListener)
        aMapLocationClient?.onDestroy()
    }
}
