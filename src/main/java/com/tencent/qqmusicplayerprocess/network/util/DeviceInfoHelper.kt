/*
 * Returns device identifiers and the model. Each getter prefers the value in the Cyclone config's
 * device info and falls back to the device utility getter when the config or that field is null.
 * The config is read on every call, and nothing is cached here.
 */
package com.tencent.qqmusicplayerprocess.network.util

import com.alibaba.wireless.security.aopsdk.replace.android.os.Build
import com.tencent.qqmusic.module.common.deviceinfo.PhonePropertiesUtil
import com.tencent.qqmusic.module.common.deviceinfo.TelephonyHelper
import com.lordaren.cyclone.Cyclone

object DeviceInfoHelper {

    fun getAndroidId(): String {
        return Cyclone.config.deviceInfo?.androidID ?: PhonePropertiesUtil.getAndroidId()
    }

    fun getImei(): String {
        return Cyclone.config.deviceInfo?.imei ?: TelephonyHelper.getDeviceId()
    }

    fun getMobileCountryCode(): String {
        return Cyclone.config.deviceInfo?.mcc ?: TelephonyHelper.getMcc()
    }

    fun getMobileNetworkCode(): String {
        return Cyclone.config.deviceInfo?.mnc ?: TelephonyHelper.getMnc()
    }

    fun getModel(): String {
        return Cyclone.config.deviceInfo?.model ?: Build.getMODEL()
    }

    fun getUuid(): String {
        return Cyclone.config.deviceInfo?.uuid ?: TelephonyHelper.buildDeviceUuid()
    }
}
