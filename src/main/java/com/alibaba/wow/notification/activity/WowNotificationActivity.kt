/*
 * Shows the notification-sync settings screen for one device, identified by the routed deviceUuid.
 * initData asks the view model for the app config. Its systemApp list is matched against installed
 * packages, and the first installed package per type is cached; then the whole screen is rebuilt
 * from stored flags and the live notification-listener permission. Its subscription list is merged
 * with the saved subscription settings so that existing enable flags survive. Every setting is
 * read from and written to a MessageSyncKVUtil built from deviceUuid in initView. onResume repeats
 * the full refresh after a pause, so changes made in system settings or other screens appear on
 * return.
 */
package com.alibaba.wow.notification.activity

import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSON
import com.alibaba.wow.baselibrary.base.BaseMvvmActivity
import com.alibaba.wow.baseutil.utils.ListUtils
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.baseutil.utils.ToastUtils
import com.alibaba.wow.notification.NotificationConfigDataManager
import com.alibaba.wow.notification.R
import com.alibaba.wow.notification.common.SystemAppType
import com.alibaba.wow.notification.databinding.ActivityNotificationSettingBinding
import com.alibaba.wow.notification.dialog.AboutMessageDialog
import com.alibaba.wow.notification.dialog.AuthorizationGuideDialog
import com.alibaba.wow.notification.dialog.KeepAppAliveHintDialog
import com.alibaba.wow.notification.dialog.PermissionCheckDialog
import com.alibaba.wow.notification.model.AppInfoConfigList
import com.alibaba.wow.notification.model.AppSettingDetail
import com.alibaba.wow.notification.model.WowAINotificationSetting
import com.alibaba.wow.notification.util.MessageSyncKVUtil
import com.alibaba.wow.notification.util.SettingSyncDeviceUtil
import com.alibaba.wow.notification.util.setDebouncedClickListener
import com.alibaba.wow.notification.viewmodel.WowNotificationViewModel
import com.alibaba.wow.router.ORouter

@Route(path = "wowai://notification")
class WowNotificationActivity :
    BaseMvvmActivity<ActivityNotificationSettingBinding, WowNotificationViewModel>() {
    /**
     * Per-device key-value store. It is lateinit because deviceUuid is only injected after
     * construction, so it is created in initView, and any use before that call fails.
     */
    private lateinit var messageSyncKVUtil: MessageSyncKVUtil

    companion object {
        private const val TAG = "WowNotificationActivity"
    }

    @JvmField
    @Autowired
    var deviceUuid: String = ""

    /**
     * Set in onPause and cleared in onResume, so the refresh in onResume runs only when returning
     * to the screen and not on the first resume.
     */
    private var wasPaused = false

    /**
     * Stores the chosen installed package under a fixed key for its type. Any type other than
     * calendar, mms or phone writes nothing.
     */
    private fun cacheSystemApp(systemApp: String, type: String) {
        LogUtils.d(TAG, "cacheSystemApp() called with: systemApp = $systemApp, type = $type")
        when (type) {
            "calendar" -> {
                messageSyncKVUtil.putString("key_calendar_package_name", systemApp)
            }

            "mms" -> {
                messageSyncKVUtil.putString("key_mms_package_name", systemApp)
            }

            "phone" -> {
                messageSyncKVUtil.putString("key_phone_package_name", systemApp)
            }
        }
    }

    /**
     * Opens the third-party app sync screen, passing the row title and the device id as route
     * params.
     */
    private fun openAppSync(titleName: String) {
        val query: MutableMap<String?, Any?> = HashMap<String?, Any?>()
        query.put("title", titleName)
        query.put("deviceId", deviceUuid)
        ORouter.with(this).withParams(query).navigate("wowai://app_sync");
    }

    /**
     * Opens the system app sync screen for one system app, passing its display name, package name
     * and the device id.
     */
    fun openSysAppSync(appName: String, packageName: String) {
        val careMap = HashMap<String, Any>()
        careMap.put("appName", appName)
        careMap.put("packageName", packageName)
        careMap.put("deviceId", deviceUuid)
        ORouter.with(this).withParams(careMap).navigate("wowai://sys_app_sync");
    }

    /**
     * Returns true when the package manager resolves the package. The NameNotFoundException thrown
     * for a missing package maps to false.
     */
    private fun isPackageInstalled(packageName: String): Boolean {
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES)

            return true
        } catch (e: PackageManager.NameNotFoundException) {
            return false
        }
    }

    /**
     * Fills the detail rows under the master switch and is called only when that switch ends up
     * on. Each call reattaches the click listeners, replacing the earlier ones, so every row reads
     * the latest settings object.
     */
    private fun refreshSettingDetail() {
        LogUtils.d(TAG, "refreshSettingDetail: ")

        val allowed: String = getString(R.string.allowed)
        val notAllowed: String = getString(R.string.not_allowed)

        //消息同步
        val smsSetting: AppSettingDetail? =
            NotificationConfigDataManager.getInstance()
                .getSystemAppSettingDetail(SystemAppType.SMS, this.deviceUuid)
        // A null detail means the config manager holds no SMS entry for this device, so the row is
        // hidden rather than shown as not allowed.
        if (smsSetting != null) {
            binding.llMessageSync.visibility = View.VISIBLE
            val authorized: Boolean = smsSetting.enabled
            binding.tvMessageSetting.setText(if (authorized) allowed else notAllowed)
            // Without an app key the sync screen has no package to open, so the click only logs a
            // warning.
            binding.tvMessageSetting.setDebouncedClickListener {
                if (TextUtils.isEmpty(smsSetting.appKey)) {
                    LogUtils.w(TAG, "sms packageName is empty")
                    return@setDebouncedClickListener
                }
                val appName = binding.tvMessageType.getText().toString()
                openSysAppSync(appName, smsSetting.appKey ?: "")
            }
        } else {
            binding.llMessageSync.visibility = View.GONE
        }

        //日程同步
        val calenderSetting: AppSettingDetail? =
            NotificationConfigDataManager.getInstance()
                .getSystemAppSettingDetail(SystemAppType.CALENDAR, this.deviceUuid)
        // Same pattern as the SMS row, but reading the calendar entry.
        if (calenderSetting != null) {
            binding.llScheduleSync.visibility = View.VISIBLE
            val authorized: Boolean = calenderSetting.enabled
            binding.tvScheduleSetting.setText(if (authorized) allowed else notAllowed)
            binding.tvScheduleSetting.setDebouncedClickListener {
                if (TextUtils.isEmpty(calenderSetting.appKey)) {
                    LogUtils.w(TAG, "calendar packageName is empty")
                    return@setDebouncedClickListener
                }
                val appName = binding.tvScheduleType.getText().toString()
                openSysAppSync(appName, calenderSetting.appKey ?: "")
            }
        } else {
            binding.llScheduleSync.visibility = View.GONE
        }

        //闹钟同步
        binding.llAlarmSync.visibility = View.GONE
        binding.ivAlarmDivider.visibility = View.GONE

        //消息推送
        val isCustomAppSyncEnabled: Boolean =
            messageSyncKVUtil.getBooleanWithDefault("app_sync_enabled", false)
        // With app_sync_enabled true and a stored count of 3, the some_apps format is filled with
        // 3. When it is disabled, the count is ignored and "not allowed" is shown.
        binding.tvAppSetting.setText(
            if (isCustomAppSyncEnabled) String.format(
                getString(R.string.some_apps),
                messageSyncKVUtil.getIntWithDefault("app_sync_enabled_count", 0)
            ) else notAllowed
        )

        // Unlike the other rows, this is a plain click listener, not a debounced one.
        binding.tvAppSetting.setOnClickListener {
            this.openAppSync(binding.tvAppType.getText().toString())
        }

        //消息去重
        binding.swMessageUnrepeat.isChecked =
            messageSyncKVUtil.getBooleanWithDefault("message_unrepeat_enabled", false)
    }

    /**
     * Recomputes the master switch from the stored flag and the live listener permission, and
     * shows the about dialog once per device store.
     */
    private fun refreshWholeSettingDetail() {
        LogUtils.d(TAG, "refreshWholeSettingDetail: ")

        // 判断是否首次，显示about弹窗
        val isAboutShownAlready: Boolean = messageSyncKVUtil.getBooleanWithDefault(
            "key_notification_about_shown",
            false
        )
        // The shown flag is written right after showing, so the first-run dialog never appears
        // again for this device, even if it is dismissed at once.
        if (!isAboutShownAlready) {
            this.showAboutDialog(true)
            messageSyncKVUtil.putBoolean("key_notification_about_shown", true)
        }

        val messageSyncEnabled: Boolean =
            messageSyncKVUtil.getBooleanWithDefault("message_sync_enabled", false)

        val notiListenerPermission: Boolean =
            NotificationConfigDataManager.getInstance().isNotificationServiceEnabled(this)
        LogUtils.d(
            TAG,
            " messageSyncEnabled = " + messageSyncEnabled + ", isNotificationServiceEnabled = " + notiListenerPermission
        )

        // Both conditions must hold. For example, if the stored flag is true but the permission
        // was revoked in system settings, the switch goes off and the flag is cleared. If the flag
        // is false but permission is granted, the switch goes off and the flag is left as it is.
        if (notiListenerPermission && messageSyncEnabled) {
            // Changing isChecked here fires the switch listener set in initView, which writes the
            // flag again and syncs the calendar setting.
            binding.messageSyncSwitch.isChecked = messageSyncEnabled
            this.refreshSettingDetail()
        } else {
            binding.messageSyncSwitch.isChecked = false
            if (!notiListenerPermission) {
                messageSyncKVUtil.putBoolean("message_sync_enabled", false)
            }
        }

        // The same condition as above, negated, so the detail section is visible exactly when the
        // switch is on.
        binding.llSwitchManager.visibility =
            if (!notiListenerPermission || !messageSyncEnabled) View.GONE else View.VISIBLE
    }

    /**
     * The onFirstDismiss callback chains the permission check dialog after the about dialog. Any
     * exception from creating or showing the dialog is logged instead of crashing the screen.
     */
    private fun showAboutDialog(isFirstShown: Boolean) {
        try {
            LogUtils.d(TAG, "showAboutDialog: isFirstShown = " + isFirstShown)
            val fragment = AboutMessageDialog.newInstance(isFirstShown)
            fragment.onFirstDismiss = {
                this@WowNotificationActivity.showGrantGuideDialog()
            }

            fragment.show(supportFragmentManager, "AboutMessageDialog")
        } catch (e: Exception) {
            e.printStackTrace()
            LogUtils.d(TAG, "showAboutDialog: error: " + e.message)
        }
    }

    /**
     * Stores message sync as enabled as soon as the dialog reports that settings were opened,
     * before permission is known. The refresh in onResume clears the flag again if the permission
     * is still missing.
     */
    private fun showAuthorizationGuideDialog() {
        LogUtils.d(TAG, "showAuthorizationGuideDialog: ")
        val fragment = AuthorizationGuideDialog()
        fragment.onSettingsOpened = {
            messageSyncKVUtil.putBoolean("message_sync_enabled", true)
        }

        fragment.show(
            supportFragmentManager,
            "AuthorizationGuideDialog"
        )
    }

    /**
     * The dialog's callback routes to the permission guide page.
     */
    private fun showKeepAliveHintDialog() {
        LogUtils.d(TAG, "showKeepAliveHintDialog: ")
        val fragment = KeepAppAliveHintDialog()
        fragment.callback = {
            ORouter.with(this@WowNotificationActivity)
                .navigate("wowai://flutter/permission_guide_primary_page");
        }
        fragment.show(
            supportFragmentManager,
            "showKeepAliveHintDialog"
        )
    }

    /**
     * The grant callback only stores the flag. The switch itself is recomputed by the refresh in
     * onResume, after the user returns with or without the permission.
     */
    private fun showGrantGuideDialog() {
        LogUtils.d(TAG, "showGrantGuideDialog: ")
        val fragment = PermissionCheckDialog()
        fragment.grantListeningCallback = {
            messageSyncKVUtil.putBoolean("message_sync_enabled", true)
        }

        fragment.show(
            supportFragmentManager,
            "GrantGuideDialog"
        )
    }

    /**
     * Layout inflated into the data-binding class used as binding.
     */
    override fun getLayoutResId(): Int {
        return R.layout.activity_notification_setting
    }

    /**
     * An empty uuid shows a toast, then posts a back press on a view with a one-second delay, so
     * the message is visible before the screen closes. The config request below is still made.
     */
    override fun initData() {
        val isDeviceUuidEmpty = TextUtils.isEmpty(deviceUuid)
        if (isDeviceUuidEmpty) {
            ToastUtils.showToast("deviceUuid is empty, please input deviceUuid")
            binding.messageSyncSwitch.postDelayed(Runnable { this.onBackPressed() }, 1000L)
        }
        deviceUuid?.let {
            viewModel.getAppSettingConfig(this, it, messageSyncKVUtil)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        LogUtils.i(TAG, "initView: deviceUuid = $deviceUuid")
        // Created first, because every listener registered below writes to it.
        this.messageSyncKVUtil = MessageSyncKVUtil(deviceUuid)

        // Also fired by the programmatic isChecked changes in refreshWholeSettingDetail and below.
        binding.messageSyncSwitch.setOnCheckedChangeListener { _, isChecked ->
            LogUtils.d(TAG, "messageSyncSwitch onCheckedChanged: " + isChecked)
            val isNotificationServiceEnabled =
                NotificationConfigDataManager.getInstance().isNotificationServiceEnabled(WowNotificationActivity@ this)
            // Without listener permission the toggle is reverted and the grant dialog is shown.
            // Nothing is stored.
            if (!isNotificationServiceEnabled) {
                showGrantGuideDialog()
                binding.messageSyncSwitch.isChecked = false
            } else {
                binding.llSwitchManager.visibility = if (!isChecked) View.GONE else View.VISIBLE
                if (isChecked) {
                    refreshSettingDetail()
                }
                // Stored for both on and off toggles once permission exists, and followed by the
                // calendar setting sync on every such toggle.
                messageSyncKVUtil.putBoolean("message_sync_enabled", isChecked)
                SettingSyncDeviceUtil.syncCalendarSetting(messageSyncKVUtil)
            }
        }
        val hintString = getString(R.string.instant_message_function_hint)
        binding.messageSyncHint.text = hintString

        // 消息去重
        binding.swMessageUnrepeat.setOnCheckedChangeListener { _, isChecked ->
            LogUtils.d(TAG, "swMessageUnrepeat onCheckedChanged: " + isChecked)
            // Written straight to the store, with no permission check.
            messageSyncKVUtil.putBoolean("message_unrepeat_enabled", isChecked)
        }

        binding.ivBack.setDebouncedClickListener {
            onBackPressed()
        }

        binding.ivAbout.setDebouncedClickListener {
            showAboutDialog(false)
        }
        // Opens the help page through the router.
        binding.layoutFunctionHelp.tvSolution.setDebouncedClickListener {
            ORouter.with(this)
                .navigate(
                    "https://pages.example/wow/z/uniapp/1100330/wow-h5/dynamic-page-builder/index?_ali_nav_bar_=false&x-ssr=true&pageId=12"
                );
        }

    }

    /**
     * Both observers write into the same per-device store, so they must only start after initView
     * has created it.
     */
    override fun observeData() {
        viewModel.systemApp.observe(this) { systemApp ->
            LogUtils.d(TAG, "observeData: systemApp = $systemApp")
            // For each type, the first non-empty, installed package in list order is cached and
            // the rest are skipped. For example, with [a, b] and only b installed, b is cached. A
            // type with no installed package writes nothing, so an earlier cached value stays.
            if (!ListUtils.isEmpty(systemApp)) {
                for (appItem in systemApp) {
                    val packageList = appItem.packageList
                    if (ListUtils.isEmpty(packageList)) {
                        continue
                    }
                    for (packageName in packageList) {
                        if (TextUtils.isEmpty(packageName)) {
                            continue
                        }
                        if (!isPackageInstalled(packageName)) {
                            continue
                        }
                        LogUtils.d(
                            TAG,
                            "found systemApp type = " + appItem.type + " ,package: " + packageName
                        )
                        cacheSystemApp(packageName, appItem.type)
                        break
                    }
                }
            }
            // Runs on every systemApp emission, even an empty one, so the screen is always
            // refreshed after caching.
            this@WowNotificationActivity.refreshWholeSettingDetail()
        }
        viewModel.wowSubscribeVos.observe(this) { wowSubscribeVos ->
            if (ListUtils.isEmpty(wowSubscribeVos)) {
                LogUtils.d(TAG, "observeData: wowSubscribeVos is empty")
                val wowSetting = WowAINotificationSetting(ArrayList())
                wowSetting.save(messageSyncKVUtil)
                return@observe
            }
            LogUtils.d(
                TAG,
                "observeData: wowSubscribeVos = " + JSON.toJSONString(wowSubscribeVos)
            )
            val originSetting: WowAINotificationSetting? =
                WowAINotificationSetting.load(messageSyncKVUtil)

            val result = arrayListOf<AppInfoConfigList.ThirdPartyApp.SubscribeVOS>()
            // Saved subscriptions indexed by subscribeId. If ids repeat, the last entry wins, as
            // with associateBy.
            val map: MutableMap<Int, AppInfoConfigList.ThirdPartyApp.SubscribeVOS> =
                originSetting?.subscribeVOS?.associateBy { wowSubscribeVos -> wowSubscribeVos.subscribeId }
                    .orEmpty().toMap(mutableMapOf())
            if (originSetting != null) {
                // The server list decides order, names and membership; saved entries only supply
                // isEnable. For example, server {1, "News", false} plus saved {1, true} gives {1,
                // "News", true}. A saved id the server no longer sends is dropped.
                for (item in wowSubscribeVos) {
                    if (map[item.subscribeId] != null) {
                        result.add(
                            AppInfoConfigList.ThirdPartyApp.SubscribeVOS(
                                item.name,
                                item.subscribeId, map.get(item.subscribeId)!!.isEnable
                            )
                        )
                    } else {
                        result.add(item)
                    }
                }
            } else {
                // With no saved setting, the server list is stored as it is, including its enable
                // flags.
                result.addAll(wowSubscribeVos)
            }

            val wowSetting = WowAINotificationSetting(result)
            wowSetting.save(messageSyncKVUtil)
        }
    }

    override fun onPause() {
        super.onPause()

        wasPaused = true
    }

    override fun onResume() {
        super.onResume()

        // The refresh picks up permission changes or flags written by dialogs and other screens
        // while this one was paused.
        if (wasPaused) {
            this.refreshWholeSettingDetail()
        }
        wasPaused = false
    }
}
