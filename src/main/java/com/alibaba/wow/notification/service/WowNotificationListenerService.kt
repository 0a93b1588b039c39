/*
 * Receives every notification the system posts, filters it, and turns accepted ones into
 * NotificationMessageModel objects handed to the registered MessageListener. onNotificationPosted
 * first drops duplicates, logged-out users and a missing device UUID, then branches on the
 * screen-display setting: displayLogic forwards notifications from any app whose settings allow
 * it, and noDisplayLogic forwards only calendar notifications. Both paths build a
 * MessageSyncKVUtil scoped to the current device UUID and call reconfirmSystemAppPackage, which
 * can rewrite the stored mms, calendar or phone package names. Both then go through
 * assembleMessage for content filtering. The listener is attached through setMessageListener and
 * cleared by stopListening or onDestroy, while connect and disconnect callbacks register and
 * unregister this instance with NotificationConfigDataManager.
 */
package com.alibaba.wow.notification.service

import android.app.KeyguardManager
import android.app.Notification
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.os.Build
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import android.text.TextUtils

import com.alibaba.fastjson.JSON
import com.alibaba.wow.agentRuntime.api.RuntimeAPI
import com.alibaba.wow.baseutil.utils.ListUtils
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.notification.NotificationConfigDataManager
import com.alibaba.wow.notification.base.IMessageSource
import com.alibaba.wow.notification.base.MessageListener
import com.alibaba.wow.notification.common.GlassNotificationDisplayStyle
import com.alibaba.wow.notification.model.AppInfoConfigList
import com.alibaba.wow.notification.model.AppSettingDetail
import com.alibaba.wow.notification.model.NotificationMessageModel
import com.alibaba.wow.notification.util.CloudConfigUtil
import com.alibaba.wow.notification.util.MessageSyncKVUtil
import com.alibaba.wow.notification.util.PackageToTypeUtil
import com.alibaba.wow.notification.util.PhoneInfoParseUtil
import com.alibaba.wow.notification.util.SettingSyncDeviceUtil
import com.alibaba.wow.notification.util.SimpleNotificationDeduplicator
import com.alibaba.wow.notification.util.TimeZoneUtil
import com.alibaba.wow.notification.util.UserInfoUtil

/**
 * 通知侦听服务
 *
 */
class WowNotificationListenerService : NotificationListenerService(), IMessageSource {

    /**
     * Process-wide flags set by the lifecycle callbacks below: isCreated by onCreate/onDestroy,
     * isListenerConnected by the connect/disconnect callbacks and onDestroy.
     */
    companion object {
        private const val TAG = "WowNotificationListenerService"
        var isCreated = false

        @Volatile
        var isListenerConnected = false
    }

    /**
     * Cache from package name to its PackageManager label, filled only by successful lookups in
     * getAppName and emptied in onDestroy.
     */
    private val appNameMap = HashMap<String, String>(64)
    /**
     * Receiver of assembled messages; while null, every onMessage call is skipped through the safe
     * call, so notifications are processed but not delivered.
     */
    private var messageListener: MessageListener? = null
    /**
     * Fetched lazily on the first isScreenLocked call and reset to null in onDestroy.
     */
    private var keyguardManager: KeyguardManager? = null
    /**
     * Holds state across posts so repeated notifications are skipped; cleared on listener
     * disconnect.
     */
    private val notificationDeduplicator = SimpleNotificationDeduplicator()

    /**
     * 判断当前通知是否是系统应用的跳出来的
     *
     * @param curPackage
     * @param cloudConfig
     */
    private fun reconfirmSystemAppPackage(
        curPackage: String,
        cloudConfig: String,
        kvUtil: MessageSyncKVUtil
    ): Boolean? {
        // Returns a tri-state: null when the config or package is empty or the config lists no
        // system-app packages, false when the package is in no list, true when a matching entry is
        // found. For example, with entry {type "mms", packageList [a, b]} and curPackage b, the
        // stored mms package becomes b and the result is true.
        if (!TextUtils.isEmpty(cloudConfig) && !TextUtils.isEmpty(curPackage)) {
            LogUtils.d(TAG, "reconfirmSystemAppPackage: cloudConfig = $cloudConfig")

            val configbean = JSON.parseObject(cloudConfig, AppInfoConfigList::class.java)
            val configList = configbean?.systemApp ?: ArrayList()
            if (ListUtils.isEmpty(configList)) {
                return null
            }

            // Flattened across all entries so the membership test below can reject non-system
            // packages before the per-type loop runs.
            val systemAppPackagedList = ArrayList<String>()
            configbean?.systemApp?.forEach {
                systemAppPackagedList.addAll(it.packageList)
            }
            if (ListUtils.isEmpty(systemAppPackagedList)) {
                return null
            }

            if (!systemAppPackagedList.contains(curPackage)) {
                LogUtils.d(TAG, "curApp is not a system app")
                return false
            }

            // The first entry containing curPackage decides the type; a type other than mms,
            // calendar or phone still returns true without updating any stored key.
            configList.forEach {
                val configPackageList = it.packageList
                if (ListUtils.isEmpty(configPackageList)) {
                    // Skips only this entry; the loop continues with the next one.
                    return@forEach
                }
                if (configPackageList.contains(curPackage)) {
                    LogUtils.d(TAG, " found systemApp type = ${it.type} ,package: $curPackage")
                    when (it.type) {
                        "mms" -> {
                            replaceSystemAppPackageAndSetting(
                                curPackage,
                                "key_mms_package_name",
                                kvUtil
                            )
                        }

                        "calendar" -> {
                            replaceSystemAppPackageAndSetting(
                                curPackage,
                                "key_calendar_package_name",
                                kvUtil
                            )
                        }

                        "phone" -> {
                            replaceSystemAppPackageAndSetting(
                                curPackage,
                                "key_phone_package_name",
                                kvUtil
                            )
                        }
                    }
                    return true
                }
            }
        }

        return null
    }

    private fun replaceSystemAppPackageAndSetting(
        curPackage: String,
        key: String,
        kvUtil: MessageSyncKVUtil
    ) {
        // When the stored package differs, the setting loaded under the old package is re-saved
        // with appKey set to curPackage, and then the key records the new package. A package that
        // matches the stored value causes no writes.
        val cachePackage = kvUtil.getString(key)

        LogUtils.d(TAG, " cachedPackage = $cachePackage")
        if (cachePackage != curPackage) {
            val setting = kvUtil.getAppSetting(cachePackage, false)
            setting.appKey = curPackage
            setting.saveTo(kvUtil)

            LogUtils.d(TAG, "update real mms package = $curPackage")

            kvUtil.putString(key, curPackage)
        }
    }

    private fun printNotificationPosted(sbn: StatusBarNotification) {
        // runCatching keeps a failure while building the debug line from interrupting notification
        // handling.
        kotlin.runCatching {
            LogUtils.d(
                TAG,
                "printNotificationPosted >>> id = ${sbn.id}, packageName = ${sbn.packageName}, groupKey = ${sbn.groupKey}, " +
                    "overrideGroupKey = ${sbn.overrideGroupKey}, " +
                    "isGroupSummary = ${sbn.groupKey != null && (sbn.notification.flags and Notification.FLAG_GROUP_SUMMARY) != 0}, " +
                    // 0x400: auto-group summary flag
                    "isAutoGroupSummary = ${sbn.groupKey != null && (sbn.notification.flags and 0x400) != 0}, " +
                    "postTime = ${sbn.postTime}, channelId = ${sbn.notification.channelId}, " +
                    "flags = ${sbn.notification.flags}, whenTime = ${sbn.notification.`when`}"
            )
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY
    }

    override fun onCreate() {
        super.onCreate()

        LogUtils.i(TAG, "${this.hashCode()}_onCreate: ")
        isCreated = true
    }

    /**
     * Checks run cheapest-first: duplicates, then login, then device UUID, which also names the
     * per-device key-value store used by both handling paths.
     */
    override fun onNotificationPosted(sbn: StatusBarNotification) {
        super.onNotificationPosted(sbn)
        printNotificationPosted(sbn)

        // 检查重复通知
        if (notificationDeduplicator.isDuplicate(sbn)) {
            LogUtils.i(TAG, "onNotificationPosted: duplicate notification detected, skipping")
            return
        }

        if (!UserInfoUtil.isUserLoggedIn()) {
            LogUtils.i(TAG, "onNotificationPosted: userId is null or not login")
            return
        }

        val curConnectedDeviceUuid = RuntimeAPI.getDeviceInfo().UUID
        if (TextUtils.isEmpty(curConnectedDeviceUuid)) {
            LogUtils.d(TAG, "onNotificationPosted: curConnectedDeviceUuid is null")
            return
        }

        // The screen-display setting picks the path. When enabled, any enabled app is forwarded;
        // when disabled, only the stored calendar package is forwarded.
        SettingSyncDeviceUtil.isScreenDisplayEnabled().run {
            if (this) {
                displayLogic(sbn, curConnectedDeviceUuid)
            } else {
                noDisplayLogic(sbn, curConnectedDeviceUuid)
            }
        }
    }

    /**
     * The calendar package comes from the per-device store. If it is empty, the cloud config is
     * requested and handling is moved into the success callback, which reads the key again after
     * the request.
     */
    private fun noDisplayLogic(sbn: StatusBarNotification, curDeviceUuid: String) {
        LogUtils.d(TAG, "noDisplayLogic: ")
        val kvutil = MessageSyncKVUtil(curDeviceUuid)
        PackageToTypeUtil.initMap(kvutil)

        val calendarPkg = kvutil.getString("key_calendar_package_name")
        LogUtils.d(TAG, "calendarPkg = $calendarPkg")
        if (TextUtils.isEmpty(calendarPkg)) {
            LogUtils.i(TAG, "noDisplayLogic: calendarPkg is null")
            CloudConfigUtil.requestMtop(curDeviceUuid, this@WowNotificationListenerService, kvutil) {
                LogUtils.i(TAG, "noDisplayLogic: requestMtop config success")
                handleNotification(sbn, kvutil, kvutil.getString("key_calendar_package_name"))
            }
        } else {
            handleNotification(sbn, kvutil, calendarPkg)
        }
    }

    /**
     * reconfirmSystemAppPackage runs here only for its side effect of refreshing stored system-app
     * packages; its result is only logged. Forwarding requires the notification's package to equal
     * calendarPkg exactly.
     */
    private fun handleNotification(
        sbn: StatusBarNotification,
        messageKvutil: MessageSyncKVUtil,
        calendarPkg: String
    ) {

        val curNotificationPkg = sbn.packageName
        val curCloudConfig = messageKvutil.getString("wow_notification_cloud_config")

        //校验当前应用是不是系统应用，并且根据answer作自动更新
        val packageIsSystemApp =
            reconfirmSystemAppPackage(curNotificationPkg, curCloudConfig, messageKvutil)

        LogUtils.d(
            TAG,
            "isFromSystemApp = $packageIsSystemApp , curnotification from package = ${sbn.packageName}, calendarPkg = $calendarPkg"
        )
        if (calendarPkg == sbn.packageName) {
            //校验是通知日程的
            val detail = messageKvutil.getAppSetting(calendarPkg, true)
            val message = assembleMessage(sbn, detail, messageKvutil)
            if (message != null) {
                messageListener?.onMessage(message)
            }
        }
    }

    /**
     * displayLogic 支持日历，应用通知的上报
     * @param sbn
     * @param curDeviceUuid
     */
    private fun displayLogic(sbn: StatusBarNotification, curDeviceUuid: String) {
        // The phone-package check below runs before the master switch, so phone notifications from
        // confirmed system apps are dropped even when sync is enabled.
        val kvUtil = MessageSyncKVUtil(curDeviceUuid)
        PackageToTypeUtil.initMap(kvUtil)

        //消息同步总开关
        val messageSyncEnable = kvUtil.getBooleanWithDefault("message_sync_enabled", false)
        val curNotificationPkg = sbn.packageName
        val curCloudConfig = kvUtil.getString("wow_notification_cloud_config")

        //校验当前应用是不是系统应用，并且根据answer作自动更新
        val isFromSystemApp = reconfirmSystemAppPackage(curNotificationPkg, curCloudConfig, kvUtil)

        LogUtils.d(TAG, "isFromSystemApp = $isFromSystemApp")

        //系统应用的过滤，电话通知
        if (isFromSystemApp == true && isInCallNotification(sbn.packageName, kvUtil)) {
            LogUtils.i(TAG, "onNotificationPosted: 电话通知不转发")
            return
        }

        if (messageSyncEnable) {
            val notification = sbn.notification ?: return

            // Drops this app's own notifications so they are never forwarded.
            if (getPackageName() == sbn.packageName) {
                LogUtils.d(TAG, "onNotificationPosted: wow ai notification filter")
                return
            }

            // The package used for settings comes from the "android.appInfo" extra rather than
            // sbn.packageName; if that extra is absent, nothing is forwarded.
            notification
                .extras
                .getParcelable<ApplicationInfo>("android.appInfo")
                ?.run {
                    val packageName = packageName

                    val detail = kvUtil.getAppSetting(packageName, false)

                    val appSyncEnabled = kvUtil.getBooleanWithDefault("app_sync_enabled", false)

                    //系统应用的过滤，电话通知
                    val syncEnabled: Boolean = if (isFromSystemApp == true) {
                        detail?.enabled == true
                    } else {
                        ((appSyncEnabled) == true) && detail?.enabled == true
                    }

                    LogUtils.d(
                        TAG,
                        "appSyncEnabled = $appSyncEnabled, detail?.syncEnabled = ${detail?.enabled}"
                    )

                    if (syncEnabled == true) {
                        LogUtils.d(
                            TAG, "onNotificationPosted: " +
                                " packageName = $packageName" +
                                "  ,syncEnabled = ${detail?.enabled}"
                        )
                        //proxy the message

                        val unRepeatEnabled = kvUtil.getBooleanWithDefault("message_unrepeat_enabled", false)
                        val unLock = isScreenLocked()

                        if (unRepeatEnabled == true && unLock) {
                            LogUtils.i(TAG, "sync notification to glass by unRepeat")
                            val message = assembleMessage(sbn, detail, kvUtil)
                            if (message != null) {
                                messageListener?.onMessage(message)
                            }
                        } else if (unRepeatEnabled == false) {
                            LogUtils.i(TAG, "sync notification to glass")
                            val message = assembleMessage(sbn, detail, kvUtil)
                            if (message != null) {
                                messageListener?.onMessage(message)
                            }
                        }

                        LogUtils.d(
                            TAG,
                            "unRepeatEnabled=" + unRepeatEnabled + " , isScreenLocked=" + unLock
                        )
                    } else {
                        LogUtils.d(
                            TAG, "onNotificationPosted: " +
                                "packageName = $packageName" +
                                " ,syncEnabled = ${detail?.enabled}"
                        )
                        LogUtils.d(
                            TAG,
                            "notification priority : " + notification.priority + " "
                        )
                    }
                }
        } else {
            LogUtils.i(TAG, "onNotificationPosted: 消息同步总开关 is disabled，不转发$sbn")
        }
    }

    override fun onNotificationRemoved(sbn: StatusBarNotification) {
        super.onNotificationRemoved(sbn)
    }

    /**
     * Hands this instance to NotificationConfigDataManager once the system has bound the listener.
     */
    override fun onListenerConnected() {
        super.onListenerConnected()
        LogUtils.i(TAG, "${this.hashCode()}_onListenerConnected:")
        isListenerConnected = true
        NotificationConfigDataManager.getInstance().injectNotificationListener(this)
    }

    /**
     * A rebind is requested only while the listener permission is still granted, and a failed
     * request is logged rather than rethrown. Unregistering and clearing the deduplicator happen
     * in both cases.
     */
    override fun onListenerDisconnected() {
        super.onListenerDisconnected()
        LogUtils.i(TAG, "${this.hashCode()}_onListenerDisconnected:  ")
        isListenerConnected = false

        // 检查通知监听权限是否仍然开启
        if (!NotificationConfigDataManager.getInstance().isNotificationServiceEnabled(this)) {
            LogUtils.i(TAG, "onListenerDisconnected: 通知监听权限被关闭，不尝试重连")
        } else {
            try {
                // 请求重新绑定服务
                requestRebind(ComponentName(this, WowNotificationListenerService::class.java))
                LogUtils.i(TAG, "onListenerDisconnected: 已请求重新绑定")
            } catch (e: Exception) {
                LogUtils.e(TAG, "onListenerDisconnected: requestRebind failed: ${e.message}")
            }
        }
        NotificationConfigDataManager.getInstance().removeNotificationListener(this)
        notificationDeduplicator.clear()
    }

    override fun onDestroy() {
        super.onDestroy()
        LogUtils.i(TAG, "${this.hashCode()}_onDestroy: ")
        // Resets the shared flags and drops cached state, so a new instance starts with an empty
        // name cache and no listener.
        isCreated = false
        isListenerConnected = false
        // 清理资源
        appNameMap.clear()
        keyguardManager = null
        messageListener = null
        NotificationConfigDataManager.getInstance().removeNotificationListener(this)

    }

    private fun assembleMessage(
        sbn: StatusBarNotification,
        settingDetail: AppSettingDetail,
        messageSyncKVUtil: MessageSyncKVUtil
    ): NotificationMessageModel? {
        // Filters run in order: foreground service, priority at or below PRIORITY_MIN (-2, so -1
        // passes), media session, empty title, placeholder group summary. After that, the
        // "android.appInfo" extra must be present, or the result is null.
        val notification = sbn.notification ?: return null
        if (isForegroundServiceNotification(sbn)) {
            LogUtils.i(TAG, "filter foreground service Notification")
            return null
        }
        if (notification.priority <= Notification.PRIORITY_MIN) {
            LogUtils.i(TAG, "Filter messages with min priority")
            return null
        }
        val extras = notification.extras
        val mediaSession = extras[Notification.EXTRA_MEDIA_SESSION]
        if (mediaSession != null) {
            LogUtils.i(TAG, "Filter messages with media session")
            return null
        }
        // The title extra may be a String or another CharSequence such as a spanned string; any
        // other type becomes "" and is rejected by the empty check.
        val contentTitle = extras[Notification.EXTRA_TITLE].run {
            when (this) {
                is String -> this
                is CharSequence -> toString()
                else -> ""
            }
        }.also {
            if (TextUtils.isEmpty(it)) {
                LogUtils.d(TAG, "Filter messages with empty title")
                return null
            }
        }

        val contentText = extras.getCharSequence(Notification.EXTRA_TEXT)

        // 过滤group summary notification
        if (sbn.groupKey != null &&
            ((sbn.notification?.flags ?: 0) and Notification.FLAG_GROUP_SUMMARY) != 0
        ) {
            // Only group summaries whose title and text start with these fixed prefixes are
            // dropped; other summaries continue.
            if (contentTitle.startsWith("新消息") && contentText?.toString()?.startsWith("你有一条新消息") == true) {
                LogUtils.i(TAG, "Filter messages with group summary")
                return null
            }
        }

        val appInfo = extras.getParcelable<ApplicationInfo>("android.appInfo")

        return appInfo?.let {
            val appPackageName = it.packageName
            val appName = getAppName(appPackageName)

            val message = NotificationMessageModel()
            message.messageType = "system"
            // The timestamp is the current time plus TimeZoneUtil's offset, not the notification's
            // postTime.
            message.timestamp = System.currentTimeMillis() + TimeZoneUtil.getCurrentOffset()

            val data = NotificationMessageModel.DataBean()
            data.appInfo = NotificationMessageModel.DataBean.AppInfoBean(
                appPackageName,
                appName
            ).apply {
                // getType depends on PackageToTypeUtil.initMap, which both handling paths call
                // before reaching here.
                type = PackageToTypeUtil.getType(appPackageName)
            }
            data.priority = getPriorityText(notification.priority)
            // Without a stored display style, CONCISE is used.
            data.showStyle = settingDetail.displayStyle?.name ?: GlassNotificationDisplayStyle.CONCISE.name
            data.autoScreenOn = settingDetail.autoSync

            message.data = data

            //特殊处理 通话和短信的title和text
            if (appPackageName == messageSyncKVUtil.getString("key_phone_package_name")) {
                // Phone-package notifications have their title and text parsed into data by
                // PhoneInfoParseUtil instead of being copied directly.
                PhoneInfoParseUtil.parsePhoneInfo(
                    contentTitle,
                    contentText.toString(),
                    data
                )
            } else if (appPackageName == messageSyncKVUtil.getString("key_mms_package_name")) {
                // Drops the fixed title/text pair the SMS app posts while it is running.
                if (contentTitle == "“短信”正在运行" && contentText?.toString() == "点按即可了解详情或停止应用。") {
                    LogUtils.i(TAG, "Filter sms “短信”正在运行")
                    return null
                }
                data.title = contentTitle
                data.content = contentText?.toString()
            } else {
                data.title = contentTitle
                data.content = contentText?.toString()
            }

            LogUtils.i(TAG, "assembleMessage: message = $message")
            return message
        }
    }

    /**
     * isScreenLocked 判断屏幕是否 锁屏
     *
     */
    private fun isScreenLocked(): Boolean {
        // The KeyguardManager is looked up once and reused; if it is unavailable, the screen
        // counts as not locked.
        if (keyguardManager == null) {
            keyguardManager = getSystemService(KEYGUARD_SERVICE) as? KeyguardManager
        }
        return keyguardManager?.isKeyguardLocked ?: false
    }

    /**
     * On API 31 and above, the decision uses FLAG_FOREGROUND_SERVICE. Below that, it falls back to
     * the notification category being CATEGORY_SERVICE.
     */
    fun isForegroundServiceNotification(sbn: StatusBarNotification?): Boolean {
        if (sbn == null) {
            return false
        }
        val notification = sbn.notification ?: return false

        val flags = notification.flags
        // 1. 检查标志位（对Android 12以上有效）
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            (flags and Notification.FLAG_FOREGROUND_SERVICE) != 0
        } else {
            // 2. 检查通知类别
            val category: String? = notification.category
            LogUtils.d(TAG, "category = $category")
            Notification.CATEGORY_SERVICE == category
        }
    }

    override fun setMessageListener(listener: MessageListener) {
        LogUtils.i(TAG, "${this.hashCode()}_setMessageListener: ")
        // Replaces any previous listener; only one receives messages at a time.
        messageListener = listener
    }

    override fun startListening() {
        // Only logs; notifications arrive through the system binding regardless of this call.
        LogUtils.i(TAG, "${this.hashCode()}_startListening: ")

    }

    override fun stopListening() {
        LogUtils.i(TAG, "${this.hashCode()}_stopListening: ")
        // Clearing the listener stops delivery, but posted notifications are still filtered and
        // assembled.
        messageListener = null
    }

    /**
     * A failed lookup returns null and is not cached, so the same package is looked up again on
     * its next notification.
     */
    private fun getAppName(packageName: String): String? {
        // 如果应用包名已经存在于map中，直接返回缓存的应用名称
        if (appNameMap.containsKey(packageName)) {
            return appNameMap[packageName]
        }
        // 如果不在map中，则获取应用名称并添加到map中
        return try {
            val packageManager = packageManager
            val applicationInfo =
                packageManager.getApplicationInfo(packageName, 0)
            val appName =
                packageManager.getApplicationLabel(applicationInfo).toString()
            appNameMap[packageName] = appName
            appName
        } catch (e: PackageManager.NameNotFoundException) {
            LogUtils.d(TAG, "getAppName error: ${e.message}")
            e.printStackTrace()
            null
        }
    }

    /**
     * 将通知优先级转换为文本描述
     * @param priority 通知优先级
     * @return 优先级文本描述
     */
    private fun getPriorityText(priority: Int): String {
        // Any value outside the five PRIORITY constants maps to "Unknown".
        return when (priority) {
            Notification.PRIORITY_MIN -> "Min"
            Notification.PRIORITY_LOW -> "Low"
            Notification.PRIORITY_DEFAULT -> "Default"
            Notification.PRIORITY_HIGH -> "High"
            Notification.PRIORITY_MAX -> "Max"
            else -> "Unknown"
        }
    }

    private fun isInCallNotification(
        pkg: String,
        messageSyncKVUtil: MessageSyncKVUtil,
    ): Boolean {

        // The match is purely by package against the stored phone package; the notification
        // content is not inspected.
        if (pkg == messageSyncKVUtil.getString("key_phone_package_name")) {
            return true
        }

        return false
    }

}
