/*
 * Delivers a single location fix: each AMap callback is moved to the main thread through
 * MainDispatcherUtils, logged, handed to onAMapLocationChange, and then followed by
 * clearListeners, while isOnceLocation reports true to the base class.
 */
package com.alibaba.wow.navigate.business.location

import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.navigate.utils.MainDispatcherUtils
import com.amap.api.location.AMapLocation
import com.amap.api.location.AMapLocationListener

class OnceLocation : BaseLocation() {
    private val aMapLocationListener = AMapLocationListener { amapLocation ->
        MainDispatcherUtils.post {
            LogUtils.d(
                TAG,
                "OnceLocation listener latitude: ${amapLocation?.latitude}" +
                    " longitude: ${amapLocation?.longitude} errorCode: ${amapLocation?.errorCode} errorInfo: ${amapLocation?.errorInfo}"
            )
            onAMapLocationChange(amapLocation)
            // This runs after onAMapLocationChange, so the fix has already been passed on before
            // the listeners are cleared.
            clearListeners()
        }
    }

    override val locationListener: AMapLocationListener
        get() = aMapLocationListener

    override val isOnceLocation: Boolean
        get() = true
}
