/*
 * Decides on each home-screen resume whether to report a home card that guides the user to enable
 * background running, and when to show a reminder dialog. registerHomeListener runs the check at
 * once if home is already resumed. It then hooks the check to later resumes and subscribes to card
 * clicks, whose times are stored. checkHomeCard compares the current device-bond state with the
 * cached one, posts reminder dialogs on the main thread, and then reports the card as shown or
 * finished to the home event service.
 */
package com.alibaba.wow.keepalive.service

import android.app.Activity
import com.alibaba.wow.baseutil.app.AppUtils
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.baseutil.utils.MainTaskHandler
import com.alibaba.wow.commonservice.HomeStatusService
import com.alibaba.wow.commonservice.device.DeviceService
import com.alibaba.wow.keepalive.component.KeepAliveReminderDialog
import com.alibaba.wow.keepalive.component.KeepLog
import com.alibaba.wow.keepalive.component.KeepPermission
import com.alibaba.wow.keepalive.component.KeepStorage
import com.alibaba.wow.keepalive.data.KeepAlivePermission
import com.alibaba.wow.oneservice.core.OneServiceProvider
import com.alibaba.wow.router.OService
import com.alibaba.wow.service.wowhome.WowHomeEventService
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.MessageEvent
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * 桌面后台运行权限卡片，用于引导用户开启电池优化白名单
 */
object KeepAliveHomeService {

    private const val TAG = "HomeCard"

    private const val titleMini = "后台运行设置"
    private const val title = "开启后台权限，以确保眼镜稳定连接"
    private const val businessId = 13
    private const val homeCardType = 3
    private const val targetPageRouterId =
        "wowai://flutter/permission_guide_primary_page"
    private const val iconUrl =
        "https://cdn.example/imgextra/home_card_icon.webp"
    private const val clickTimeKey = "keyHomeCardClickTime"

    private var noDeviceBond = false
    /**
     * This is null until the first check, so the first check can never count as a newly bonded
     * device.
     */
    private var noDeviceBondCache: Boolean? = null

    /**
     * This is built once and reused, so the shown and finished reports carry the same card object.
     */
    private val homeCardObj: JSONObject by lazy {
        JSONObject().apply {
            put("titleMini", titleMini)
            put("title", title)
            put("icon", iconUrl)
            put("targetPageRouterID", targetPageRouterId)
            put("businessID", businessId)
        }
    }

    private fun isBackgroundRunAllowed(): Boolean {
        return AppUtils.isIgnoringBatteryOptimizations()
    }

    private fun showReminderDialog(current: Activity?) {
        KeepAliveReminderDialog.showIfNeeded(current, targetPageRouterId, true)
    }

    private fun showReminderDialogNow(current: Activity?) {
        KeepAliveReminderDialog.showIfNeeded(current, targetPageRouterId)
    }

    private fun hasNoDeviceBond(): Boolean {
        val deviceUuid = OService.getService(DeviceService::class.java)?.getCurrentDeviceUuid()
        // A missing DeviceService, a null uuid or an empty uuid all count as no bonded device.
        return deviceUuid.isNullOrEmpty()
    }

    private fun reportHomeCardShown() {
        val homeService = OneServiceProvider.getService(WowHomeEventService::class.java)
        homeService?.eventDidHappened(homeCardObj)
        KeepLog.logDebug(TAG, "battery optimize not granted, will show home card")
    }

    private fun reportHomeCardFinished() {
        val homeService = OneServiceProvider.getService(WowHomeEventService::class.java)
        homeService?.eventDidFinished(homeCardObj)
    }

    private fun saveHomeCardClickTime() {
        KeepStorage.storage.putLong(clickTimeKey, System.currentTimeMillis())
    }

    private fun isHomeCardNeverClicked(): Boolean {
        val lastClickTime = KeepStorage.storage.getLong(clickTimeKey, 0L)
        // 0 is the default for a missing key, so any stored click time means the card was clicked.
        return lastClickTime == 0L
    }

    fun checkHomeCard(current: Activity?) {
        val isNoDeviceBond = hasNoDeviceBond()
        // For example, if the last check had no bond and this one finds a device uuid, a dialog is
        // posted after 200 ms. The check below then posts another one at once, because the cache
        // is now false.
        if (noDeviceBondCache == true && !isNoDeviceBond) {
            KeepLog.logDebug(TAG, "device bonded, will show reminder dialog")
            MainTaskHandler.postDelayed({ showReminderDialog(current) }, 200)
        }
        noDeviceBondCache = isNoDeviceBond
        KeepLog.logDebug(TAG, "isNoDeviceBond: $isNoDeviceBond")
        // This runs on every check while a device is bonded, so a reminder dialog request is
        // posted on each home resume.
        if (noDeviceBondCache == false) {
            MainTaskHandler.post { showReminderDialogNow(current) }
        }
        // Here && binds tighter than ||. The card is finished when battery optimization is ignored
        // and BACKGROUND_RUNNING is granted, or when it was ever clicked. A null grant counts as
        // not granted. For example, if battery optimization is ignored, the grant is null and
        // there was no click, the card is shown.
        if (isBackgroundRunAllowed()
            && KeepPermission.isGranted(KeepAlivePermission.BACKGROUND_RUNNING) == true
            || !isHomeCardNeverClicked()
        ) {
            reportHomeCardFinished()
        } else {
            reportHomeCardShown()
        }
    }

    // A click on this card stores the click time. After this, every later check reports the card
    // finished.
    @Subscribe(tags = ["EVENT_BUS_TAG_EVENT_CARD_CLICK"], threadMode = ThreadMode.MAIN)
    fun onHomeCardClick(event: MessageEvent<Int>) {
        // Only click events whose payload equals businessId 13 are saved. Clicks on other cards
        // are ignored.
        if (event.a() == businessId) {
            saveHomeCardClickTime()
        }
    }

    fun registerHomeListener() {
        OService.getService(HomeStatusService::class.java)?.let { homeService ->
            if (homeService.homeStatus == HomeStatusService.HomeStatus.RESUME) {
                checkHomeCard(WowApp.currentActivity)
            }
            homeService.addHomeStatusListener(object : HomeStatusService.HomeStatusListener {
                override fun onHomeResume(current: Activity?) {
                    checkHomeCard(current)
                }
            })
        }
        // The isRegistered check makes repeated calls add no second EventBus subscription for this
        // object.
        EventBus.getDefault().takeIf { !it.isRegistered(this) }?.register(this)
    }

}
