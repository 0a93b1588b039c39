/*
 * Reads and writes the device-mirror entries for calendar sync, phone sync and screen display
 * through RuntimeAPI. The two sync methods read switches from a MessageSyncKVUtil, combine them
 * into a small JSON object and push it with setDeviceMirror under a fixed key. The getters read
 * those same keys back and log them. isScreenDisplayEnabled falls back from the mirror to the
 * device's app config and treats any missing value as disabled.
 */
package com.alibaba.wow.notification.util

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.wow.agentRuntime.api.RuntimeAPI
import com.alibaba.wow.baseutil.utils.LogUtils

object SettingSyncDeviceUtil {
    const val TAG = "SettingSyncDeviceUtil"

    /**
     * Returns the raw mirrored JSON stored under calendarSync, the key that
     * syncCalendarSettingToDevice writes.
     */
    fun getCalendarSet(): String {
        val calendarSet = RuntimeAPI.getDeviceMirror("calendarSync")
        LogUtils.d(TAG, "get calendarSet = $calendarSet")
        return calendarSet
    }

    fun getPhoneSet(): String {
        val phoneSet = RuntimeAPI.getDeviceMirror("phoneSetSync")
        LogUtils.d(TAG, "get phoneSet = $phoneSet")
        return phoneSet
    }

    /**
     * 获取设备是否允许上屏。
     * 优先读取 DeviceMirror["screenDisplay"]，为空则兜底读取静态配置 AppConfig["screenDisplay"]。
     * 值为 JSON 格式：{"enable":false} 或 {"enable":true}
     */
    fun isScreenDisplayEnabled(): Boolean {
        var displaySet = RuntimeAPI.getDeviceMirror("screenDisplay")
        LogUtils.d(TAG, "display from DeviceMirror = $displaySet")
        if (displaySet.isNullOrEmpty()) {
            val deviceInfo = RuntimeAPI.getDeviceInfo()
            displaySet = deviceInfo?.appConfig?.get("screenDisplay")
            LogUtils.d(TAG, "display from AppConfig = $displaySet")
        }
        // If both sources are null or empty, the result is disabled; for example, an empty mirror
        // value and no appConfig entry give false.
        if (displaySet.isNullOrEmpty()) return false
        val displaySetting = JSON.parseObject(displaySet)
        // A JSON object without an enable field makes getBoolean return null, which also maps to
        // false, while {"enable":true} gives true.
        return displaySetting.getBoolean("enable") ?: false
    }

    /**
     * 同步日历提醒设置到设备//{"calendarSyncEnable":true,"notificationSyncEnable":true,"scheduleEnable":true}
     */
    fun syncCalendarSettingToDevice(messageSyncKVUtil: MessageSyncKVUtil) {
        LogUtils.i(TAG, "syncCalendarSettingToDevice: messageSyncKVUtil: $messageSyncKVUtil")
        val calendarPackageName = messageSyncKVUtil.getString("key_calendar_package_name")
        LogUtils.i(TAG, "calendarPackage = $calendarPackageName")
        val calendarSet = messageSyncKVUtil.getAppSetting(calendarPackageName, false)
        LogUtils.i(TAG, "calendarSet = $calendarSet")
        val setJson = JSONObject()
        setJson["notificationSyncEnable"] = messageSyncKVUtil.getBooleanWithDefault("message_sync_enabled", false)
        // A missing setting for the calendar package counts as disabled.
        setJson["calendarSyncEnable"] = calendarSet?.enabled ?: false

        //获取ai管家 日程提醒设置
        val aiSetting = messageSyncKVUtil.getWowAiSetting()
        // Looks up the AI assistant subscription named 日程提醒; the result is null when the setting,
        // its list or a matching entry is absent.
        var scheduleSet = aiSetting?.subscribeVOS?.find {
            it.name == "日程提醒"
        }
        LogUtils.i(TAG, "scheduleSet = $scheduleSet")
        val appSyncEnable = messageSyncKVUtil.getBooleanWithDefault("app_sync_enabled", false)
        LogUtils.i(TAG, "appSyncEnable = $appSyncEnable")
        val wowAppSet = messageSyncKVUtil.getAppSetting("com.alibaba.wow", false)
        val wowAppSyncEnable = wowAppSet?.enabled ?: false
        LogUtils.i(TAG, "wowAppSyncEnable = $wowAppSyncEnable")
        // Schedule reminders are enabled on the device only if all four checks hold: the
        // subscription exists, it is enabled, app_sync_enabled is on, and the com.alibaba.wow app
        // setting is enabled.
        setJson["scheduleEnable"] =
                scheduleSet != null && scheduleSet.isEnable && appSyncEnable && wowAppSyncEnable

        LogUtils.i(TAG, "sync calendar Setting To Device: ${setJson.toJSONString()}")
        RuntimeAPI.setDeviceMirror("calendarSync", setJson.toJSONString(), { code, content ->
            LogUtils.i(TAG, "syncCalendarSettingToDevice callback: code: $code, content: $content")
            // Reads the key back after the write so that the stored value shows up in the log.
            getCalendarSet()
        }, true)

    }

    /**
     * 同步电话联系人设置到设备//{"enable":true,"autoScreenOn":true}
     */
    fun syncPhoneSettingToDevice(messageSyncKVUtil: MessageSyncKVUtil) {
        LogUtils.i(TAG, "syncPhoneSettingToDevice: messageSyncKVUtil: $messageSyncKVUtil")
        val phonePackageName = messageSyncKVUtil.getString("key_phone_package_name")
        LogUtils.i(TAG, "phonePackage = $phonePackageName")
        val phoneSet = messageSyncKVUtil.getAppSetting(phonePackageName, false)
        LogUtils.i(TAG, "phoneSet = $phoneSet")
        // With no setting for the phone package, a fixed default is pushed instead: syncing off,
        // but auto screen-on left true.
        if (phoneSet == null) {
            LogUtils.i(TAG, "phoneSet is null，sync default phone Setting To Device...")
            val setJson = JSONObject()
            setJson["enable"] = false
            setJson["autoScreenOn"] = true
            LogUtils.i(TAG, "sync default phone Setting To Device: ${setJson.toJSONString()}")
            RuntimeAPI.setDeviceMirror("phoneSetSync", setJson.toJSONString(), { code, content ->
                LogUtils.i(TAG, "syncPhoneSettingToDevice callback: code: $code, content: $content")
            }, true)
            return
        }


        val setJson = JSONObject()
        // Phone sync is enabled only when the phone app setting is enabled and global message sync
        // is on.
        setJson["enable"] =
                phoneSet?.enabled == true && messageSyncKVUtil.getBoolean("message_sync_enabled")

        // autoScreenOn copies the app setting's autoSync flag unchanged.
        setJson["autoScreenOn"] = phoneSet?.autoSync
        LogUtils.i(TAG, "sync phone Setting To Device: ${setJson.toJSONString()}")
        RuntimeAPI.setDeviceMirror("phoneSetSync", setJson.toJSONString(), { code, content ->
            LogUtils.i(TAG, "syncPhoneSettingToDevice callback: code: $code, content: $content")
        }, true)

    }

    /**
     * Delegates to syncCalendarSettingToDevice and does nothing more.
     */
    fun syncCalendarSetting(messageSyncKVUtil: MessageSyncKVUtil) {
        syncCalendarSettingToDevice(messageSyncKVUtil)
    }

}
