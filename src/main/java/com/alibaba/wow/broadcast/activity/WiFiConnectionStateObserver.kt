/*
 * Receives each WiFi connection state, logs it and passes it unchanged to the activity's
 * refreshWifiStatus.
 */
package com.alibaba.wow.broadcast.activity

import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.broadcast.viewmodel.WiFiConnectionState

class WiFiConnectionStateObserver(
    private val activity: BroadcastMainActivity
) : (WiFiConnectionState) -> Unit {

    override fun invoke(wifiConnectionState: WiFiConnectionState) {
        LogUtils.d("PublisherBroadcastMainActivity", "observeData wifiConnectionState: $wifiConnectionState")
        activity.refreshWifiStatus(wifiConnectionState)
    }
}
