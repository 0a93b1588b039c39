/*
 * Intercepts proxied calls through the AopBridge hooks. Before a call, MAC-address and
 * TelephonyManager identifier lookups are matched by name prefix and blocked with a substitute
 * result, and other calls go to the superclass. After a call, any LocationManager call is handed
 * to a location-typed AdviceWrapper with its caller, method name and arguments. Matching reads
 * only the invocation's proxy name, so a null invocation or name matches nothing.
 */
package com.alibaba.wow.advice

import androidx.annotation.Keep
import com.alibaba.wireless.security.aopsdk.AopBridge
import com.alibaba.wireless.security.aopsdk.Invocation
import com.alibaba.wow.advice.data.RequestType
import com.alibaba.wow.advice.utils.AdviceLog
import com.alibaba.wow.advice.utils.AdviceWrapper

/**
 * 隐私合规：主要负责隐私合规性相关操作，包括
 * 1、不被允许的API调用处置：如无法动态获取IMEI、imsi等数据；
 * 2、屏蔽未经授权访问：如获取Mac地址；
 * 3、记录定位相关调用。
 */
@Keep
class PrivacyAdvice : AopBridge() {

    private val TAG = "PrivacyAdvice"
    /**
     * One wrapper, typed LOCATION, is shared by every after-call hook on LocationManager.
     */
    private val wrapper = AdviceWrapper(RequestType.LOCATION, true)

    override fun callAfterBridge(invocation: Invocation?) {
        super.callAfterBridge(invocation)
        if (invocation?.proxyName?.startsWith(clazzLocationManager) == true) {
            // The action passed is empty, so only the map of caller, method name and argument text
            // reaches the wrapper.
            wrapper.executeVoid(
                {
                }, mutableMapOf(
                    "caller" to invocation.thiz.toString(),
                    "methodName" to invocation.proxyName,
                    "params" to invocation.args.toString()
                )
            )
        }
    }

    override fun callBeforeBridge(invocation: Invocation?): Boolean {
        //  1、根据mac地址对手机设备进行唯一标识，并以冒号为分隔符的硬件 ID 从 WifiInfo 获取 Mac 地址；
        if (invocation?.proxyName?.startsWith(methodGetMacWithWifi) == true) {
            AdviceLog.warn(TAG, "access MAC address by wifi is blocked!")
            invocation.setShouldBlock(true)
            // WiFi callers get this fixed placeholder MAC rather than null, unlike the hardware
            // path below.
            invocation.setResult(defaultMacAddress)
            return true;
        }
        //  2、通过 Mac 硬件读取的设备的Mac地址；
        if (invocation?.proxyName?.startsWith(methodGetMacWithHardware) == true) {
            AdviceLog.warn(TAG, "access MAC address by hardware is blocked!")
            invocation.setShouldBlock(true)
            invocation.setResult(null)
            return true;
        }
        //  3、避免通过IMEI等设备标识来识别用户设备；
        if (invocation?.proxyName?.startsWith(methodGetImei) == true
            || invocation?.proxyName?.startsWith(methodGetDeviceId) == true
            || invocation?.proxyName?.startsWith(methodGetMeid) == true
            || invocation?.proxyName?.startsWith(methodGetSubscriberId) == true
        ) {
            // Any of the four TelephonyManager prefixes lands here, and because matching is by
            // prefix, a longer name that starts with one also matches.
            AdviceLog.warn(TAG, "access device sensitive info is blocked!")
            invocation.setShouldBlock(true)
            invocation.setResult(null)
            return true;
        }
        // Unmatched names and null invocations get the superclass decision.
        return super.callBeforeBridge(invocation)
    }

    private val defaultMacAddress = "02:00:00:00:00:00"
    private val methodGetMacWithHardware = "java.net.NetworkInterface.getHardwareAddress"
    private val methodGetMacWithWifi = "android.net.wifi.WifiInfo.getMacAddress"
    private val methodGetImei = "android.telephony.TelephonyManager.getImei"
    private val methodGetDeviceId = "android.telephony.TelephonyManager.getDeviceId"
    private val methodGetMeid = "android.telephony.TelephonyManager.getMeid"
    private val methodGetSubscriberId = "android.telephony.TelephonyManager.getSubscriberId"

    private val clazzLocationManager = "android.location.LocationManager"

}
