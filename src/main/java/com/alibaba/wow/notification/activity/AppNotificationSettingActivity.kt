/*
 * Builds a screen where the user turns notification syncing on or off for one device and picks
 * which installed apps take part. Every setting is read from and written to a MessageSyncKVUtil
 * built from the routed deviceId, and several changes are then pushed out through
 * SettingSyncDeviceUtil. When the master switch is on, the app list is rebuilt off the main thread
 * on a single-thread executor and handed back to the UI thread for the adapter. Adapter callbacks
 * store each row change, and they keep the master switch in step with how many apps are enabled.
 */
package com.alibaba.wow.notification.activity

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.wow.UTrackEventTool
import com.alibaba.wow.baseutil.utils.DPUtil
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.notification.R
import com.alibaba.wow.notification.adapter.AppSettingAdapter
import com.alibaba.wow.notification.databinding.ActivityAppNotificationSyncBinding
import com.alibaba.wow.notification.dialog.DisplayStyleDialog
import com.alibaba.wow.notification.dialog.GrantAppListGuideDialog
import com.alibaba.wow.notification.model.AppSettingDetail
import com.alibaba.wow.notification.model.AppSyncSetting
import com.alibaba.wow.notification.util.MessageSyncKVUtil
import com.alibaba.wow.notification.util.SettingSyncDeviceUtil
import com.alibaba.wow.notification.util.setDebouncedClickListener
import com.alibaba.wow.notification.view.SpaceDividerDecoration
import com.alibaba.wow.notification.viewmodel.AppNotificationSettingViewModel
import com.alibaba.wow.router.ORouter
import com.alibaba.wow.baselibrary.base.BaseMvvmActivity
import java.text.Collator
import java.util.Locale
import java.util.concurrent.Executors
import kotlin.jvm.JvmField

/**
 * 接收通知页面
 */
@Route(path = "wowai://app_sync")
class AppNotificationSettingActivity :
    BaseMvvmActivity<ActivityAppNotificationSyncBinding, AppNotificationSettingViewModel>() {

    companion object {
        private const val TAG = "AppNotificationSetting"
    }

    private lateinit var messageSyncKVUtil: MessageSyncKVUtil
    private var grantAppListGuideDialog: GrantAppListGuideDialog? = null

    /**
     * Filled in by the router's injection and passed to the MessageSyncKVUtil constructor in
     * initView, so it must be set before initView runs.
     */
    @Autowired
    @JvmField
    var deviceId: String? = null

    private var appSettingAdapter: AppSettingAdapter? = null

    /**
     * Used as the title bar text and formatted into the sync heading string.
     */
    @Autowired
    @JvmField
    var title: String? = null

    private val requestCode = 1001

    /**
     * With a single thread, list loads queue one after another instead of running at the same
     * time.
     */
    private val executor = Executors.newSingleThreadExecutor()

    override fun initView(savedInstanceState: Bundle?) {
        binding.titleBar.tvTitle.text = title
        binding.llNotificationSync.tvAppSyncTitle.text = String.format(getString(R.string.sync_app_notification), title)
        binding.titleBar.ivBack.setDebouncedClickListener {
            onBackPressed()
        }
        messageSyncKVUtil = MessageSyncKVUtil(deviceId)

        // The switch state is set here, before its listener is attached, so restoring the stored
        // value does not fire the listener and trigger a sync.
        val isEnabled = messageSyncKVUtil.getBooleanWithDefault("app_sync_enabled", false)
        binding.llNotificationSync.appSyncMasterSwitch.isChecked = isEnabled
        // Setting isChecked from code, as updateAppList does, also runs this listener, so those
        // changes are stored and synced as well.
        binding.llNotificationSync.appSyncMasterSwitch.setOnCheckedChangeListener { switch, isChecked ->
            LogUtils.d(TAG, "appSyncMasterSwitch OnCheckedChangeListener ischeced: $isChecked")
            messageSyncKVUtil.putBoolean("app_sync_enabled", isChecked)
            SettingSyncDeviceUtil.syncCalendarSettingToDevice(messageSyncKVUtil)
            updateSyncViews(isChecked)
            if (isChecked) {
                checkPermissionGranted()
            }
        }
        binding.layoutFunctionHelp.tvSolution.setDebouncedClickListener {
            ORouter.with(this@AppNotificationSettingActivity)
                .navigate("https://pages.example/uniapp/1100330/h5/dynamic-page-builder/index?_ali_nav_bar_=false&x-ssr=true&pageId=12")
        }
    }

    /**
     * Reads the lateinit messageSyncKVUtil, so initView must run before the first resume or this
     * throws. While syncing is on, the list is rebuilt on every resume.
     */
    override fun onResume() {
        super.onResume()
        val enabled = messageSyncKVUtil.getBooleanWithDefault("app_sync_enabled", false)
        updateSyncViews(enabled)
        if (enabled) {
            checkPermissionGranted()
        }
    }

    private fun checkPermissionGranted() {
        LogUtils.d(TAG, "checkPermissionGranted:")
        initAppList()
    }

    /**
     * Runs on the executor thread. It lists each package that has a launcher activity, skips the
     * stored phone, SMS and calendar packages, and returns this app's own entry at index 0 ahead
     * of the sorted rest.
     */
    private fun installedApps(): List<AppSyncSetting> {
        val selfPackageName = packageName
        val appList = mutableListOf<AppSyncSetting>()
        val sysAppPackages = mutableListOf<String>()
        val intent = Intent(Intent.ACTION_MAIN, null).apply {
            addCategory(Intent.CATEGORY_LAUNCHER)
        }
        val resolveInfoList = packageManager.queryIntentActivities(intent, 0)
        val packageNamesToSkip = mutableListOf<String>()
        val phoneAppPackage = messageSyncKVUtil.getString("key_phone_package_name")
        packageNamesToSkip.add(phoneAppPackage)
        val keyMmsPackage = messageSyncKVUtil.getString("key_mms_package_name")
        packageNamesToSkip.add(keyMmsPackage)
        val keyCalendarPackage = messageSyncKVUtil.getString("key_calendar_package_name")
        packageNamesToSkip.add(keyCalendarPackage)
        val packageNames = mutableSetOf<String>()
        var needAddWowInfo: AppSyncSetting? = null
        for (resolveInfo in resolveInfoList) {
            val packageName = resolveInfo.activityInfo.packageName

            // 记录疑似系统自带应用的包名，仅用于日志上报
            if (packageName.contains("incallui")
                || packageName.contains("calendar")
                || packageName.contains("message")
                || packageName.contains("mms")
                || packageName.contains("messaging")
                || packageName.contains("deskclock")
                || packageName.contains("alarmclock")
                || packageName.contains("alarm")
            ) {
                sysAppPackages.add(packageName)
            }
            // These three packages are excluded because their keys are stored separately in
            // messageSyncKVUtil.
            if (packageNamesToSkip.contains(packageName)) {
                continue
            }
            // One package can have several launcher activities, so this set makes sure each
            // package is added only once.
            if (packageNames.contains(packageName)) {
                continue
            }
            packageNames.add(packageName)
            // Below Android 13 every package passes. From Android 13 on, only packages granted
            // POST_NOTIFICATIONS are listed.
            var hasPermission = true
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                hasPermission = packageManager.checkPermission(
                    Manifest.permission.POST_NOTIFICATIONS,
                    packageName
                ) == PackageManager.PERMISSION_GRANTED
            }
            if (hasPermission) {
                val appInfo = packageManager.getApplicationInfo(packageName, 0)
                val appSettingDetail = messageSyncKVUtil.getAppSetting(packageName, false)
                val appName = appInfo.loadLabel(packageManager).toString()
                val appIcon = appInfo.loadIcon(packageManager)
                val appSyncSetting = AppSyncSetting(appName, packageName, appIcon, appSettingDetail, null)
                // This app's own entry is built like the others but given the extra wowAiSetting
                // and held aside, so it stays first no matter how the sort orders the rest.
                if (selfPackageName == packageName) {
                    appSyncSetting.wowAINotificationSetting = messageSyncKVUtil.wowAiSetting
                    needAddWowInfo = appSyncSetting
                    continue
                }
                appList.add(appSyncSetting)
            }
        }

        val deviceInfo = "MANUFACTURER = " + Build.MANUFACTURER +
                ",Brand = " + Build.BRAND +
                ",Model = " + Build.MODEL +
                ", sysAppPackages: " + sysAppPackages
        LogUtils.i(TAG, deviceInfo)
        UTrackEventTool.sendCustomEvent(TAG, deviceInfo, "")
        val collator = Collator.getInstance(Locale.CHINA)
        // The operands are swapped so enabled rows come first. If o1 is enabled and o2 is not,
        // false.compareTo(true) is -1, so o1 sorts ahead. Ties fall back to Chinese-locale
        // collation of app names.
        appList.sortWith { o1, o2 ->
            val aEnable = o2.detail.enabled
            val bEnable = o1.detail.enabled
            val comp = aEnable.compareTo(bEnable)
            //如果都开启或者都关闭，按名称排序，如果一个时开启，一个时关闭，开启的在上面；
            if (comp == 0) {
                return@sortWith collator.compare(o1.appName, o2.appName)
            }
            return@sortWith comp
        }
        if (needAddWowInfo != null) {
            appList.add(0, needAddWowInfo)
        }
        return appList
    }

    /**
     * The old rows are cleared at once so a stale list is not shown while the new one loads.
     */
    private fun initAppList() {
        if (appSettingAdapter != null) {
            appSettingAdapter?.clear()
            appSettingAdapter?.notifyDataSetChanged()
        }
        executor.execute {
            loadAppsInBackground(this)
        }
    }

    private fun loadAppsInBackground(context: AppNotificationSettingActivity) {
        val apps = context.installedApps()
        LogUtils.d(TAG, "initView: apps = ${apps.size}")
        // The adapter and views may only be touched on the main thread, so the result is posted
        // back there.
        runOnUiThread {
            updateAppList(context, apps)
        }
    }

    private fun updateAppList(
        context: AppNotificationSettingActivity,
        apps: List<AppSyncSetting>
    ) {
        // The adapter, its callbacks, the layout manager, the divider and the footer are set up
        // only on the first load. Later loads only replace the data, so the decoration and footer
        // are not added twice.
        if (appSettingAdapter == null) {
            appSettingAdapter = AppSettingAdapter()
            // Called with the new enabled count and the changed row. A count of 0 turns the master
            // switch off and a count above 0 turns it on, and each change goes through the switch
            // listener.
            appSettingAdapter?.onDetailChangedListener = { syncCount, appSetting ->
                messageSyncKVUtil.putInt("app_sync_enabled_count", syncCount)
                appSetting.saveTo(messageSyncKVUtil)
                // 本应用的设置变化时同步到设备
                if (TextUtils.equals(appSetting.appKey, "com.alibaba.wow")) {
                    SettingSyncDeviceUtil.syncCalendarSettingToDevice(messageSyncKVUtil)
                }
                if (syncCount == 0 && binding.llNotificationSync.appSyncMasterSwitch.isChecked) {
                    binding.llNotificationSync.appSyncMasterSwitch.isChecked = false
                } else if (syncCount > 0 && !binding.llNotificationSync.appSyncMasterSwitch.isChecked) {
                    binding.llNotificationSync.appSyncMasterSwitch.isChecked = true
                }
            }
            appSettingAdapter?.onDetailClickListener = { appName, appItem, position ->
                showDetailSettingDialog(appName, appItem, position)
            }
            // Every toggle of this app's own subscription is saved, but only turning it on pushes
            // settings to the device.
            appSettingAdapter?.onSubscribeCheckedListener = { wowAINotificationSetting, checked ->
                wowAINotificationSetting.save(messageSyncKVUtil)
                if (checked) {
                    SettingSyncDeviceUtil.syncCalendarSettingToDevice(messageSyncKVUtil)
                }
            }
            binding.rvList.layoutManager = LinearLayoutManager(context)
            binding.rvList.addItemDecoration(
                SpaceDividerDecoration(
                    DPUtil.dp2px(8.0f),
                    1
                )
            )

            val foot = LayoutInflater.from(context)
                .inflate(
                    R.layout.layout_app_list_foot,
                    binding.rvList,
                    false
                )
            // A position of -1 is passed to addFootView for the footer.
            foot?.let { appSettingAdapter?.addFootView(it, -1) }
            binding.rvList.adapter = appSettingAdapter
        }
        appSettingAdapter?.setData(apps)
        // The count is computed again from the newly loaded data and stored, so the stored value
        // matches the list even if no row changed.
        val syncCount = appSettingAdapter?.countEnabledSettings() ?: 0
        LogUtils.d(TAG, "initView: syncCount = $syncCount")
        messageSyncKVUtil.putInt("app_sync_enabled_count", syncCount)
        val size = appSettingAdapter?.getData()?.size ?: 0
        // 列表项不超过一个时，提示授权读取应用列表
        if (size <= 1) {
            // If the list holds only this app's entry or nothing, the guide dialog opens 800 ms
            // later. Posting it on the RecyclerView runs it on the main thread.
            binding.rvList.postDelayed({
                showGuideDialogIfNeeded(context)
            }, 800)
        }
    }

    private fun showGuideDialogIfNeeded(context: AppNotificationSettingActivity) {
        context.showGrantAppListGuideDialog()
    }

    /**
     * Only the heading and the list are hidden. The switch itself always stays visible.
     */
    private fun updateSyncViews(isChecked: Boolean) {
        binding.appSyncTitle.visibility =
            if (isChecked) View.VISIBLE else View.GONE
        binding.rvList.visibility = if (isChecked) View.VISIBLE else View.GONE
    }

    /**
     * appName and detail are unwrapped with !!, so a null from the adapter throws here. On confirm
     * the row is redrawn and the edited detail is saved.
     */
    fun showDetailSettingDialog(appName: String?, detail: AppSettingDetail?, position: Int) {
        DisplayStyleDialog(appName!!, detail!!).apply {
            onConfirm = {
                appSettingAdapter?.notifyItemChanged(position)
                it.saveTo(messageSyncKVUtil)
            }
        }.show(supportFragmentManager, "AuthorizationGuideDialog")
    }

    /**
     * Each call builds and shows a new dialog and keeps only the latest one in
     * grantAppListGuideDialog.
     */
    fun showGrantAppListGuideDialog() {
        LogUtils.d(TAG, "showGrantAppListGuideDialog: ")
        grantAppListGuideDialog = GrantAppListGuideDialog()
        grantAppListGuideDialog?.show(supportFragmentManager, "GrantAppListGuideDialog")
    }
}
