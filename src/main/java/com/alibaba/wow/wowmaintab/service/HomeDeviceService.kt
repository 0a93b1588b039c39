/*
 * Runs two one-shot device checks for the home screen. checkWifiStatus asks the device whether a
 * Wi-Fi network is saved, then either withdraws the Wi-Fi check card or posts it with a route to
 * the Wi-Fi manager page. notifyDeviceIdleUpgrade reads the OTA settings mirror and, when idle
 * upgrade is enabled, tells the device to look for an update. Both catch every error and only log
 * it, so callers never see a failure.
 */
package com.alibaba.wow.wowmaintab.service

import com.alibaba.fastjson.JSONObject
import com.alibaba.wow.wowmaintab.R
import com.alibaba.wow.wowmaintab.business.DeviceCommander
import com.alibaba.wow.wowmaintab.business.DeviceConnector
import com.alibaba.wow.wowmaintab.business.event.command.DeviceStatusCmd
import com.alibaba.wow.wowmaintab.business.interactive.tool.InteractiveCardHelper
import com.alibaba.wow.wowmaintab.data.CardEventBean
import com.alibaba.wow.wowmaintab.ui.adapter.InteractiveCardRVAdapter
import com.alibaba.wow.wowmaintab.utils.HomeLog
import com.alibaba.wow.wowmaintab.utils.HomeUITools

/**
 * 主页设备数据服务
 */
internal object HomeDeviceService {

    private const val TAG = "HomeDeviceService"
    const val GMA_OTA_SETTINGS = "gmaOtaSettings"

    suspend fun warmUp() {
        // Nothing to do at present
    }

    suspend fun checkWifiStatus() {
        runCatching {
            val response =
                DeviceCommander.sendToDevice(DeviceStatusCmd.businessCmd) as JSONObject
            HomeLog.info(TAG, "checkWifiStatus: resp = $response")
            // getIntValue yields 0 for a missing key, so an absent isSaved shows the Wi-Fi card.
            val saved = response.getIntValue("isSaved") == 1
            HomeLog.info(TAG, "checkWifiStatus: isSaved = $saved")
            // 查询到已保存Wifi时引导退出, 否则显示配网卡片
            if (saved) InteractiveCardHelper.postExitedById(InteractiveCardRVAdapter.BUSINESS_ID_DEVICE_WIFI_CHECK) else {
                InteractiveCardHelper.postRunning(
                    CardEventBean(
                        businessID = InteractiveCardRVAdapter.BUSINESS_ID_DEVICE_WIFI_CHECK,
                        title = HomeUITools.getStringById(R.string.device_set_wifi_long),
                        titleMini = HomeUITools.getStringById(R.string.device_set_wifi_short),
                        targetPageRouterID = "wowai://flutter/wow_glass_wifi/wifi/manager?source=wowhome_taskCard",
                    )
                )
            }
        }.onFailure {
            HomeLog.error(TAG, "checkWifiStatus: error = ${it.message}")
        }
    }

    suspend fun notifyDeviceIdleUpgrade() {
        runCatching {
            val otaSettings = DeviceConnector.getDeviceMirror(GMA_OTA_SETTINGS)
            // A missing idleUpgrade key or unparsable mirror text throws and is only logged, so no
            // command is sent.
            val enable = org.json.JSONObject(otaSettings).getBoolean("idleUpgrade")
            HomeLog.info(TAG, "notifyDeviceUpgrade: enable = $enable")
            // 通知设备端查询更新
            if (enable) DeviceCommander.sendToDevice(DeviceStatusCmd.upgradeIdleCmd)
        }.onFailure {
            HomeLog.error(TAG, "notifyDeviceUpgrade: error = ${it.message}")
        }
    }
}
