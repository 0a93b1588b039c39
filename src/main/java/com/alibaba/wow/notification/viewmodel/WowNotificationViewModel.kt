/*
 * Loads the notification app configuration from a remote API and publishes it as two LiveData
 * streams: the system app list, and the subscribe entries of the third-party app whose first
 * package name equals this app's package. A non-null response is serialized to JSON and cached in
 * the KV store. On failure the same two streams are filled from a parsed config instead. The
 * mutable holders are internal, so code outside this module can only observe systemApp and
 * wowSubscribeVos.
 */
package com.alibaba.wow.notification.viewmodel

import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.alibaba.fastjson.JSON
import com.alibaba.wow.baselibrary.base.BaseActivity
import com.alibaba.wow.baselibrary.base.BaseViewModel
import com.alibaba.wow.baseutil.app.AppUtils
import com.alibaba.wow.network.Network
import com.alibaba.wow.network.mtop.Callback
import com.alibaba.wow.notification.model.AppInfoConfigList
import com.alibaba.wow.notification.mtop.AppConfigApi
import com.alibaba.wow.notification.util.LocalJsonResolutionUtil
import com.alibaba.wow.notification.util.MessageSyncKVUtil

/**
 * 配置信息查询
 * 应用列表显示
 */
class WowNotificationViewModel : BaseViewModel() {
    /**
     * Filled with postValue from the network callback, so values arrive asynchronously; a null
     * response posts null here.
     */
    internal val systemApps = MutableLiveData<List<AppInfoConfigList.SystemApp>>()
    val systemApp: LiveData<List<AppInfoConfigList.SystemApp>> = systemApps

    internal val subscribeVos = MutableLiveData<List<AppInfoConfigList.ThirdPartyApp.SubscribeVOS>>()
    val wowSubscribeVos: LiveData<List<AppInfoConfigList.ThirdPartyApp.SubscribeVOS>> = subscribeVos

    /**
     * 获取通知应用配置的信息
     */
    fun getAppSettingConfig(context: BaseActivity, deviceUuid: String, messageSyncKVUtil: MessageSyncKVUtil) {
        // The request sends the device UUID, the literal platform "android" and this app's version
        // name.
        Network.getService(AppConfigApi::class.java)
            .getAllAppInfoForNotification(deviceUuid, "android", AppUtils.getVersionName(context))
            .bindTo(context)
            .enqueue(object : Callback<AppInfoConfigList> {
                override fun onSuccess(value: AppInfoConfigList?) {
                    // Only a non-null response is cached, so a null response leaves the earlier
                    // cache in place.
                    if (value != null) messageSyncKVUtil.putString("wow_notification_cloud_config", JSON.toJSONString(value))
                    systemApps.postValue(value?.systemApp)
                    val list = value?.thirdPartyApp
                    // A null or empty third-party list skips the subscribe update and keeps the
                    // previous value.
                    if (!list.isNullOrEmpty()) {
                        val packageName = AppUtils.getPackageName(context)
                        for (app in list) {
                            // An app with an empty packageList is compared against "" and so
                            // cannot match a real package name; if several apps match, each is
                            // posted, and observers may see only the last.
                            if (TextUtils.equals(packageName, if (app.packageList.isNotEmpty()) app.packageList[0] else "")) {
                                subscribeVos.postValue(app.subscribeVOS)
                            }
                        }
                    }
                }

                override fun onFailure(errorCode: String?, errorMessage: String?) {
                    // The same key that onSuccess writes.
                    val localCache = messageSyncKVUtil.getString("wow_notification_cloud_config")
                    // Fall back to the cached cloud config, then to the bundled default
                    val list: AppInfoConfigList = if (!TextUtils.isEmpty(localCache)) {
                        JSON.parseObject(localCache, AppInfoConfigList::class.java)
                    } else {
                        LocalJsonResolutionUtil.parseJson(
                            LocalJsonResolutionUtil.readAssetText(context, "appInfo.json"),
                            AppInfoConfigList::class.java
                        )
                    }
                    systemApps.postValue(list.systemApp)
                    // Applies the same first-package matching as onSuccess.
                    for (app in list.thirdPartyApp) {
                        val packageName = AppUtils.getPackageName(context)
                        if (TextUtils.equals(packageName, if (app.packageList.isNotEmpty()) app.packageList[0] else "")) {
                            subscribeVos.postValue(app.subscribeVOS)
                        }
                    }
                }
            })
    }

    companion object {
        private const val TAG = "WowNotificationViewModel"
    }
}
