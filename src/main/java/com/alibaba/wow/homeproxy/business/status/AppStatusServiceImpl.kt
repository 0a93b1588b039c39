/*
 * Implements the app status service: it checks for app updates, checks for device firmware updates
 * and reports the phone's permission state to the server. The app check sends the local version
 * code and compares the server's answer with it. The device check runs in two steps: a GMA command
 * reads the current firmware version, then a network request sends that version with the device
 * uuid. The permission report shares the default MMKV store with AppStatusUtil: "process_switch"
 * reports are skipped when nothing differs from the cache, and the cache is updated only after the
 * server accepts a report.
 */
package com.alibaba.wow.homeproxy.business.status

import android.Manifest
import android.content.Context
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.fastjson.JSON
import com.alibaba.wireless.security.aopsdk.replace.android.os.Build
import com.alibaba.wow.agentRuntime.api.RuntimeAPI
import com.alibaba.wow.agentRuntime.command.CommandInfo
import com.alibaba.wow.agentRuntime.command.IResponseCallback
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.commonservice.AppStatusService
import com.alibaba.wow.commonservice.device.DeviceService
import com.alibaba.wow.homeproxy.bean.version.VersionBean
import com.alibaba.wow.homeproxy.business.status.AppStatusUtil.NOTIFICATION_STATUS_KEY
import com.alibaba.wow.homeproxy.business.status.AppStatusUtil.PERMISSION_STATUS_KEY
import com.alibaba.wow.homeproxy.util.HomeProxyLog
import com.alibaba.wow.network.Network
import com.alibaba.wow.network.mtop.Callback
import com.alibaba.wow.permission.Permission
import com.alibaba.wow.router.OService
import com.tencent.mmkv.MMKV
import org.json.JSONObject

/**
 * AppStatusUtil.reportAppStatus reaches this class through OService.getService with the
 * AppStatusService interface.
 */
@Route(path = "/service/app_status")
class AppStatusServiceImpl : AppStatusService {

    private val serviceTag = "AppStatusService"

    /**
     * 上报手机权限信息的 API
     */
    private val reportAppPermissionsApi = "mtop.alibaba.genie.appdeviceinfoservice.reportappdeviceinfo"

    /**
     * 检查应用是否需要升级的 API
     */
    private val appUpgradeApi = "mtop.alibaba.genie.app.getlaterversion"

    /**
     * 检查设备是否需要升级的 API
     */
    private val deviceUpgradeApi = "mtop.alibaba.genie.otaadapterhsfservice.querygmaotainfonew"

    /**
     * Nothing is prepared here, so the other methods need no earlier call.
     */
    override fun init(context: Context?) {}

    /**
     * 异步检查应用是否需要升级
     */
    override fun checkAppUpgrade(listener: AppStatusService.OnResultListener<AppStatusService.AppUpgradeResult>?) {
        // The server decides its answer from the local version code; the reply's own versionCode
        // is still compared locally below.
        val commonParam = mutableMapOf<String, Any>(
            "versionCode" to WowApp.getVersionCode(),
        )
        Network.requestPost(appUpgradeApi, commonParam, object : Callback<VersionBean> {
            override fun onSuccess(value: VersionBean?) {
                val appUpgradeResult = AppStatusService.AppUpgradeResult()
                // This is false when the bean or its versionCode is null, or the string is not an
                // integer; for example, a reply of "120" against a local 118 gives true.
                appUpgradeResult.hasNewVersion =
                    value?.versionCode?.let { AppStatusUtil.isNewerAppVersion(it) } ?: false
                appUpgradeResult.isForceUpgrade = value?.isForceUpgrade ?: false
                HomeProxyLog.logDebug(serviceTag, "checkAppUpgradeStatusAsync onSuccess result = $appUpgradeResult")
                listener?.onResult(appUpgradeResult)
            }

            // On failure the listener still gets a non-null result with both flags false, so
            // callers see this the same as "no update".
            override fun onFailure(errorCode: String, errorMessage: String) {
                HomeProxyLog.logError(serviceTag, "checkAppUpgradeStatusAsync onFailure error = $errorMessage")
                val appUpgradeResult = AppStatusService.AppUpgradeResult()
                appUpgradeResult.hasNewVersion = false
                appUpgradeResult.isForceUpgrade = false
                listener?.onResult(appUpgradeResult)
            }
        })
    }


    /**
     * 异步检查设备是否需要升级
     */
    override fun checkDeviceUpgrade(listener: AppStatusService.OnResultListener<AppStatusService.DeviceUpgradeResult>?) {
        // The command asks for JSON data, so the reply's data is read below as text.
        val commandInfo: CommandInfo<Byte> = CommandInfo()
        commandInfo.namespace = 18.toByte()
        commandInfo.command = (-48).toByte()
        commandInfo.dataType = CommandInfo.GMA_DATA_TYPE.JSON_DATA
        RuntimeAPI.sendGMACommand(commandInfo, object : IResponseCallback<Byte> {
            override fun onSuccess(commandInfo: CommandInfo<Byte>?) {
                if (commandInfo != null && commandInfo.data != null) {
                    // Data that is not a CharSequence becomes null here and skips the request.
                    val data = commandInfo.data as? CharSequence
                    if (data?.isNotEmpty() == true) {
                        try {
                            val json = JSONObject(data.toString())
                            // getString throws when "currentVersion" is absent; the outer catch
                            // then logs the error.
                            val currentVersion = json.getString("currentVersion")
                            val currentUuid = OService.getService(DeviceService::class.java).getCurrentDeviceUuid()
                            // A missing device uuid is sent as an empty string.
                            val commonParam = mutableMapOf<String, Any>(
                                "uuid" to (currentUuid ?: ""),
                                "currentFirmwareVersion" to currentVersion,
                                "appVersion" to WowApp.getVersionName(),
                            )
                            Network.requestPost(
                                deviceUpgradeApi,
                                commonParam,
                                object : Callback<String> {
                                    override fun onSuccess(value: String?) {
                                        // An empty body is passed on as a null result, the same as
                                        // a failed request.
                                        if (value.isNullOrEmpty()) {
                                            listener?.onResult(null)
                                            return
                                        }
                                        try {
                                            // The body is mapped straight onto DeviceUpgradeResult
                                            // with fastjson; a parse error becomes a null result.
                                            val deviceUpgradeResult = JSON.parseObject(
                                                value, AppStatusService.DeviceUpgradeResult::class.java
                                            )
                                            HomeProxyLog.logDebug(
                                                serviceTag,
                                                "checkDeviceUpgradeStatusAsync onSuccess result = $deviceUpgradeResult"
                                            )
                                            listener?.onResult(deviceUpgradeResult)
                                        } catch (e: Exception) {
                                            HomeProxyLog.logError(
                                                serviceTag,
                                                "checkDeviceUpgradeStatusAsync onSuccess error = $e"
                                            )
                                            listener?.onResult(null)
                                        }
                                    }

                                    override fun onFailure(errorCode: String?, errorMessage: String?) {
                                        listener?.onResult(null)
                                        HomeProxyLog.logError(
                                            serviceTag,
                                            "checkDeviceUpgradeStatusAsync onFailure error = $errorMessage"
                                        )
                                    }
                                })
                        } catch (e: Exception) {
                            HomeProxyLog.logError(
                                serviceTag,
                                "checkDeviceUpgradeStatusAsync error get compareResult = $e"
                            )
                        }
                    }
                }
            }

            // A failed GMA command also ends with a null result.
            override fun onFail() {
                HomeProxyLog.logError(serviceTag, "checkDeviceUpgradeStatusAsync failed")
                listener?.onResult(null)
            }
        })
    }

    /**
     * 上报手机权限信息
     *
     * @param permissionStatus 权限信息对象，包含各种权限的开关状态
     * @param reason 上报原因
     */
    override fun updatePermissionStatus(permissionStatus: AppStatusService.PermissionStatus?, reason: String?) {
        // A report needs both a reason and a status; otherwise nothing is sent and no cache
        // changes.
        if (reason.isNullOrEmpty() || permissionStatus == null) {
            return
        }
        val mmkv = MMKV.defaultMMKV()
        // A status that serializes to "{}" is treated as no data: systemPermission is then left
        // out and the permission cache is not touched.
        val permissionStatusStr = JSON.toJSONString(permissionStatus).takeIf {
            it.isNotEmpty() && it != "{}"
        }
        // Used only in the success log.
        val jsonString = permissionStatusStr ?: ""

        // Only "process_switch" reports are gated; any other reason always sends. For example,
        // with a cached {"readCalendarPermission":true} and the same current value, plus a cached
        // "true" notification state that still holds, the report is skipped.
        if (reason == "process_switch") {
            val cachedStatus = mmkv.getString(PERMISSION_STATUS_KEY, "")
            // With no serialized status, isChanged is false, so only the notification state
            // decides.
            val isChanged = permissionStatusStr?.isNotEmpty() == true &&
                    AppStatusUtil.hasPermissionChanged(cachedStatus, permissionStatus)
            if (!isChanged && AppStatusUtil.isNotificationStatusUnchanged()) {
                return
            }
        }

        // Read after the gate so the value sent and later cached is current.
        val isEnableNotification = Permission.isGrant(
            WowApp.getApplication(), Manifest.permission.POST_NOTIFICATIONS
        )

        val commonParam = mutableMapOf<String, Any>(
            "reason" to reason,
            "platform" to "Android",
            "deviceBrand" to Build.getMANUFACTURER(),
            "deviceModel" to Build.getMODEL(),
            "platformVersion" to Build.VERSION.getRELEASE(),
            "notificationSwitch" to isEnableNotification
        )

        // The permission map is sent as a JSON string, not as a nested object.
        permissionStatusStr?.let {
            commonParam["systemPermission"] = it
        }

        Network.requestPost(reportAppPermissionsApi, commonParam, object : Callback<Any?> {
            override fun onSuccess(result: Any?) {
                // The cache is merged rather than replaced, so fields missing from this report
                // keep their earlier values.
                permissionStatusStr?.let { notNullStatusStr ->
                    try {
                        val cachedStatus = mmkv.getString(PERMISSION_STATUS_KEY, "")
                        val mergedStatus = AppStatusUtil.mergePermissionJson(cachedStatus, notNullStatusStr)
                        // If merging throws, the old cache stays and the next "process_switch"
                        // check compares against it.
                        mmkv.putString(PERMISSION_STATUS_KEY, mergedStatus)
                    } catch (e: Exception) {
                        // 序列化异常，忽略，不更新缓存
                    }
                }

                // Stored as "true" or "false", the same form isNotificationStatusUnchanged
                // compares with.
                mmkv.putString(NOTIFICATION_STATUS_KEY, isEnableNotification.toString())

                HomeProxyLog.logDebug(serviceTag, "onSuccess value=$jsonString, $isEnableNotification")
            }

            // Neither cache key changes on failure, so a later "process_switch" still sees a
            // difference and reports again.
            override fun onFailure(errorCode: String, errorMessage: String) {
                HomeProxyLog.logError(serviceTag, "onFailure value=$errorMessage")
            }
        })
    }
}
