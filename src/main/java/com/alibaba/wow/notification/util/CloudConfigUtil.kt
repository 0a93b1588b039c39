/*
 * Fetches this device's notification config from a remote service and turns it into cached values
 * in a MessageSyncKVUtil store. On success the raw response is saved as JSON under
 * "wow_notification_cloud_config". On failure the config is read from that saved JSON, or from the
 * bundled appInfo.json asset when nothing is saved. Both paths then run cacheSystemAppPkg, then
 * cacheWowSubscribeId, then the optional onCacheSucceed. PackageToTypeUtil.initMap reads the
 * package keys written here, so the request should finish before that map is built.
 */
package com.alibaba.wow.notification.util

import android.content.Context
import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.wow.baseutil.app.AppUtils
import com.alibaba.wow.baseutil.utils.ListUtils
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.network.Network
import com.alibaba.wow.network.mtop.Callback
import com.alibaba.wow.notification.model.AppInfoConfigList
import com.alibaba.wow.notification.model.WowAINotificationSetting
import com.alibaba.wow.notification.mtop.AppConfigApi

object CloudConfigUtil {
    private const val TAG = "CloudConfigUtil"

    /**
     * Stores one installed package per config entry, under the key for that entry's type: "phone",
     * "mms" or "calendar".
     */
    private fun cacheSystemAppPkg(
        systemApp: List<AppInfoConfigList.SystemApp>?,
        messageSyncKVUtil: MessageSyncKVUtil,
        context: Context,
    ) {
        LogUtils.i(TAG, "cacheSystemAppPkg: systemApp = $systemApp")
        if (systemApp == null || ListUtils.isEmpty(systemApp)) {
            LogUtils.i(TAG, "systemApp is null or empty")
            return
        }
        for (app in systemApp) {
            val packageList = app.packageList
            if (ListUtils.isEmpty(packageList)) {
                continue
            }
            // Example: an "mms" entry listing [a, b] where only b is installed stores b. The break
            // stops the scan at the first installed package, even for an unknown type that stores
            // nothing. A later entry of the same type overwrites the stored value.
            for (pkg in packageList) {
                if (TextUtils.isEmpty(pkg)) {
                    continue
                }
                if (!AppUtils.isAppInstalled(pkg)) {
                    continue
                }
                LogUtils.d(TAG, "found systemApp type = ${app.type} ,package: $pkg")
                when (app.type) {
                    "phone" -> {
                        messageSyncKVUtil.putString("key_phone_package_name", pkg)
                    }
                    "mms" -> {
                        messageSyncKVUtil.putString("key_mms_package_name", pkg)
                    }
                    "calendar" -> {
                        messageSyncKVUtil.putString("key_calendar_package_name", pkg)
                    }
                    else -> {}
                }
                break
            }
        }
    }

    /**
     * Compares only the first package of each entry with this app's own package name and saves the
     * subscription list of a matching entry. An empty packageList yields "", which never matches.
     */
    private fun cacheWowSubscribeId(
        thirdPartyApp: List<AppInfoConfigList.ThirdPartyApp>?,
        messageSyncKVUtil: MessageSyncKVUtil,
        context: Context,
    ) {
        LogUtils.i(TAG, "cacheWowSubscribeId: thirdPartyApp = $thirdPartyApp")
        if (thirdPartyApp.isNullOrEmpty()) {
            return
        }
        // wow包名
        val wowPackageName = AppUtils.getAppPackageName(context)
        for (app in thirdPartyApp) {
            val packageName = app.packageList.getOrElse(0) { "" }
            if (TextUtils.equals(wowPackageName, packageName)) {
                val setting = WowAINotificationSetting(app.subscribeVOS)
                setting.save(messageSyncKVUtil)
            } else {
                LogUtils.i(TAG, "can't find wow ScribeVOS ")
            }
        }
    }

    fun requestCloudConfig(deviceUuid: String, context: Context, messageSyncKVUtil: MessageSyncKVUtil) {
        requestMtop(deviceUuid, context, messageSyncKVUtil, null)
    }

    /**
     * Sends the device uuid, "android" and the app version name. The result arrives asynchronously
     * through the Callback, and both outcomes end by invoking onCacheSucceed.
     */
    fun requestMtop(
        deviceUuid: String,
        context: Context,
        messageSyncKVUtil: MessageSyncKVUtil,
        onCacheSucceed: (() -> Unit)? = null
    ) {
        LogUtils.d(TAG, "requestMtop: deviceUuid = $deviceUuid")
        Network.getService(AppConfigApi::class.java)
            .getAllAppInfoForNotification(deviceUuid, "android", AppUtils.getVersionName(context))
            .enqueue(object : Callback<AppInfoConfigList> {
                override fun onSuccess(value: AppInfoConfigList?) {
                    LogUtils.d(TAG, "onSuccess() called with: value = $value")
                    // A null response stores nothing, and both cache steps return early on null
                    // lists, yet onCacheSucceed still runs.
                    if (value != null) messageSyncKVUtil.putString("wow_notification_cloud_config", JSON.toJSONString(value))
                    cacheSystemAppPkg(value?.systemApp, messageSyncKVUtil, context)
                    cacheWowSubscribeId(value?.thirdPartyApp, messageSyncKVUtil, context)

                    onCacheSucceed?.invoke()
                }

                override fun onFailure(errorCode: String?, errorMessage: String?) {
                    LogUtils.d(TAG, "onFailure() called with: errorCode = $errorCode, errorMessage = $errorMessage")
                    // 走离线数据
                    var appInfoConfigList: AppInfoConfigList
                    // The last successful response takes priority over the bundled asset, so
                    // offline runs use the newest config seen.
                    val localCache = messageSyncKVUtil.getString("wow_notification_cloud_config")
                    if (!TextUtils.isEmpty(localCache)) {
                        appInfoConfigList = JSON.parseObject(
                            localCache,
                            AppInfoConfigList::class.java
                        )
                    } else {
                        appInfoConfigList = LocalJsonResolutionUtil.parseJson(
                            LocalJsonResolutionUtil.readAssetText(context, "appInfo.json"),
                            AppInfoConfigList::class.java
                        )
                    }

                    cacheSystemAppPkg(appInfoConfigList.systemApp, messageSyncKVUtil, context)
                    cacheWowSubscribeId(appInfoConfigList.thirdPartyApp, messageSyncKVUtil, context)
                    onCacheSucceed?.invoke()
                }
            })
    }
}
