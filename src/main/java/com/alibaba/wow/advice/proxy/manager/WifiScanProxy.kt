/*
 * Routes three WifiManager calls through one shared AdviceWrapper of type WIFI_SCAN, with
 * call-chain recording on, so that each call is counted and logged and then either runs or is
 * replaced by a fallback. Each static method builds a tag map holding its own tag, the manager as
 * caller and the method name, then hands the real call and its fallback to the wrapper.
 */
package com.alibaba.wow.advice.proxy.manager

import android.annotation.SuppressLint
import android.net.wifi.ScanResult
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import com.alibaba.wow.advice.data.RequestType
import com.alibaba.wow.advice.utils.AdviceConstants.CALLER_KEY
import com.alibaba.wow.advice.utils.AdviceConstants.METHOD_NAME_KEY
import com.alibaba.wow.advice.utils.AdviceConstants.TAG_KEY
import com.alibaba.wow.advice.utils.AdviceWrapper

class WifiScanProxy {

    companion object {

        private val wrapper = AdviceWrapper(RequestType.WIFI_SCAN, true)

        @JvmStatic
        fun startScan(wifiManager: WifiManager): Boolean {
            val params = mutableMapOf(
                TAG_KEY to "1",
                CALLER_KEY to wifiManager,
                METHOD_NAME_KEY to "startScan"
            )
            // When WIFI_SCAN is not allowed, false is returned and no scan is started.
            return wrapper.execute({ wifiManager.startScan() }, { false }, params)
        }

        @JvmStatic
        @SuppressLint("MissingPermission")
        fun getScanResults(wifiManager: WifiManager): List<ScanResult>? {
            val params = mutableMapOf(
                TAG_KEY to "2",
                CALLER_KEY to wifiManager,
                METHOD_NAME_KEY to "getScanResults"
            )
            // A blocked call yields null, not an empty list.
            return wrapper.execute({ wifiManager.scanResults }, { null }, params)
        }

        @JvmStatic
        fun getConnectionInfo(wifiManager: WifiManager): WifiInfo? {
            val params = mutableMapOf(
                TAG_KEY to "3",
                CALLER_KEY to wifiManager,
                METHOD_NAME_KEY to "getConnectionInfo"
            )
            return wrapper.execute({ wifiManager.connectionInfo }, { null }, params)
        }

    }
}
