/*
 * Shows and edits the notification sync switch for one app on one device. The app is chosen either
 * by packageName plus appName or by a type string. initView runs a chain of checks: notification
 * access, a non-empty deviceId, sync enabled for that device, and a valid route or setting. On the
 * first failed check it stops and calls showHint, which hides the settings sections. When all
 * checks pass, the loaded AppSettingDetail sets the master switch. Toggling the switch updates
 * that detail, shows or hides the display-style section through updateSyncViews, and saves the
 * detail through messageKvutil.
 */
package com.alibaba.wow.notification.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.CompoundButton
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.wow.baselibrary.base.BaseMvvmActivity
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.notification.NotificationConfigDataManager
import com.alibaba.wow.notification.R
import com.alibaba.wow.notification.common.SystemAppType
import com.alibaba.wow.notification.databinding.ActivitySmsNotificationSyncBinding
import com.alibaba.wow.notification.model.AppSettingDetail
import com.alibaba.wow.notification.util.MessageSyncKVUtil
import com.alibaba.wow.notification.util.SettingSyncDeviceUtil
import com.alibaba.wow.notification.util.setDebouncedClickListener
import com.alibaba.wow.notification.viewmodel.SmsTypeViewModel
import com.alibaba.wow.router.ORouter
import kotlin.jvm.JvmField

@Route(path = "wowai://sys_app_sync")
class SystemAppSettingActivity : BaseMvvmActivity<ActivitySmsNotificationSyncBinding, SmsTypeViewModel>() {

    private val TAG = "SystemAppSettingActivity"

    /**
     * Route parameters filled in by the generated injector; appName is also overwritten on the
     * calendar path.
     */
    @Autowired
    @JvmField
    var appName: String? = null

    @Autowired
    @JvmField
    var packageName = ""

    @Autowired
    @JvmField
    var deviceId = ""

    @Autowired
    @JvmField
    var type = ""

    /**
     * Set only after deviceId passes the checks in initView. The switch listener and
     * updateSyncViews read it, and both are reached only after it is set.
     */
    private lateinit var messageKvutil: MessageSyncKVUtil
    private var appSetting: AppSettingDetail? = null

    override fun initView(savedInstanceState: Bundle?) {
        binding.titleBar.ivBack.setDebouncedClickListener { onBackPressed() }
        if (!NotificationConfigDataManager.getInstance().isNotificationServiceEnabled(this)) {
            showHint(getString(R.string.notification_no_granted))
            return
        }
        if (TextUtils.isEmpty(deviceId)) {
            showHint(getString(R.string.uuid_empty_hint))
            return
        }
        LogUtils.i(TAG, "deviceId = $deviceId")
        if (!NotificationConfigDataManager.getInstance().isMessageSyncEnabled(deviceId)) {
            showHint(getString(R.string.notification_unenable_hint))
            return
        }
        messageKvutil = MessageSyncKVUtil(deviceId)
        if (!TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(appName)) {
            LogUtils.d(TAG, "packageName = $packageName, appName = $appName")
            // This path accepts a null result without a hint; the switch then shows unchecked and
            // the sync sections stay hidden.
            appSetting = messageKvutil.getAppSetting(packageName, false)
        } else if (!TextUtils.isEmpty(type)) {
            LogUtils.d(TAG, "type = $type")
            // Only the calendar is supported as a system app type
            var systemAppType: SystemAppType? = null
            if (type == "calendar") {
                // Setting appName here gives the title its text and makes the name comparison in
                // onSyncSwitchChanged match.
                appName = "日历"
                systemAppType = SystemAppType.CALENDAR
            }
            // Any type other than "calendar" leaves systemAppType null, so appSetting is null and
            // the empty-setting hint is shown.
            appSetting =
                if (systemAppType != null) NotificationConfigDataManager.getInstance()
                    .getSystemAppSettingDetail(systemAppType, deviceId) else null
            if (appSetting == null) {
                LogUtils.d(TAG, "detailSetting is null, type = $type")
                showHint(getString(R.string.setting_detail_empty_hint))
                return
            }
        } else {
            showHint(getString(R.string.path_invalid))
            return
        }

        binding.titleBar.tvTitle.text = appName
        binding.syncMasterGroup.tvAppSyncTitle.text =
            String.format(getString(R.string.sync_app_notification), appName)
        // A null setting and a disabled setting both show the switch as unchecked.
        binding.syncMasterGroup.appSyncMasterSwitch.isChecked = appSetting?.enabled == true
        // The listener is attached after isChecked is set, so the initial state does not trigger a
        // save.
        binding.syncMasterGroup.appSyncMasterSwitch
            .setOnCheckedChangeListener { buttonView, isChecked ->
                onSyncSwitchChanged(buttonView, isChecked)
            }
        updateSyncViews(appSetting)
        binding.functionHelp.tvSolution.setDebouncedClickListener {
            ORouter.with(this)
                .open("https://pages.example/help/index?nav_bar=false&x-ssr=true&pageId=12")
        }
    }

    /**
     * Clears the title and hides every settings section, leaving only the hint text visible.
     */
    private fun showHint(hint: String) {
        binding.titleBar.tvTitle.text = ""
        binding.syncMasterGroup.root.visibility = View.GONE
        binding.appSyncTitle.visibility = View.GONE
        binding.displayStyleGroup.visibility = View.GONE
        binding.functionHelp.root.visibility = View.GONE
        binding.exceptionHint.visibility = View.VISIBLE
        binding.exceptionHint.text = hint
    }

    private fun onSyncSwitchChanged(view: CompoundButton, checked: Boolean) {
        // With a null appSetting nothing is changed or saved, and updateSyncViews just hides the
        // sections.
        appSetting?.enabled = checked
        updateSyncViews(appSetting)
        appSetting?.saveTo(messageKvutil)
        // Matches by name, so the package path also pushes the calendar setting to the device when
        // its appName equals this text.
        if ("日历" == appName) {
            SettingSyncDeviceUtil.syncCalendarSettingToDevice(messageKvutil)
        }
    }

    /**
     * Shows the display-style group only for an enabled setting, handing it the same messageKvutil
     * so its edits save to the same device store.
     */
    private fun updateSyncViews(detailSetting: AppSettingDetail?) {
        if (detailSetting == null || !detailSetting.enabled) {
            binding.appSyncTitle.visibility = View.GONE
            binding.displayStyleGroup.visibility = View.GONE
        } else {
            binding.appSyncTitle.visibility = View.VISIBLE
            binding.displayStyleGroup.visibility = View.VISIBLE
            binding.displayStyleGroup.setData(detailSetting, true, messageKvutil, appName)
        }
    }
}
