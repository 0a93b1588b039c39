/*
 * Reacts to companion-device events and asks the user for companion background permissions.
 * register() adds this object as a listener on the CompanionService. After that, each device
 * connection records the launch in KeepAliveCenter, stores the companion-device permission as
 * granted, and starts the legacy keep-alive through KeepAliveService. A disconnection is only
 * logged. The two request methods need an Activity and only log how the permission request ends.
 */
package com.alibaba.wow.keepalive.service

import android.annotation.SuppressLint
import android.app.Activity
import android.companion.AssociationInfo
import android.content.Context
import android.os.Build
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.commonservice.KeepAliveService
import com.alibaba.wow.commonservice.device.CompanionService
import com.alibaba.wow.keepalive.KeepAliveCenter
import com.alibaba.wow.keepalive.component.KeepLog
import com.alibaba.wow.keepalive.component.KeepStorage
import com.alibaba.wow.keepalive.data.KeepAlivePermission
import com.alibaba.wow.permission.Permission
import com.alibaba.wow.permission.api.PermissionCallback
import com.alibaba.wow.router.OService
import kotlin.jvm.JvmStatic

@Suppress("PrivatePropertyName")
object KeepAliveCompanionService : CompanionService.DeviceStateListener {

    private const val TAG: String = "CompanionService"

    @JvmStatic
    fun register() {
        // Events reach onDeviceConnected and onDeviceDisconnected only after this call.
        OService.getService(CompanionService::class.java).addDeviceStateListener(this)
    }

    override fun onDeviceDisconnected(mac: String?, associationInfo: AssociationInfo?) {
        KeepLog.logDebug(TAG, "device disappeared, mac: $mac, info: $associationInfo")
    }

    override fun onDeviceConnected(mac: String?, associationInfo: AssociationInfo?) {
        KeepLog.logDebug(TAG, "device appeared, mac: $mac, info: $associationInfo")
        // The steps run in this order on every connection, so repeated connections repeat all
        // three.
        KeepAliveCenter.markCdmServiceLaunch()
        // The companion-device permission is stored as granted on every connection.
        KeepStorage.setPermission(KeepAlivePermission.COMPANION_DEVICE, true)
        OService.getService(KeepAliveService::class.java)
            ?.startKeepAliveLegacy(WowApp.application)
    }

    fun requestRunInBackgroundPermission(context: Context?) {
        // Null and non-Activity contexts end the request here with only a debug log.
        if (context !is Activity) {
            KeepLog.logDebug(TAG, "not activity context, RunInBackground permission request is cancelled")
            return
        }
        // Both companion background permissions are requested in one request. The callbacks only
        // log the result, and nothing is stored.
        Permission.with(context)
            .request(
                android.Manifest.permission.REQUEST_COMPANION_RUN_IN_BACKGROUND,
                android.Manifest.permission.REQUEST_COMPANION_USE_DATA_IN_BACKGROUND
            )
            .setListener(object : PermissionCallback {
                override fun onSuccess() {
                    KeepLog.logWarn(TAG, "RunInBackground permission request success")
                }

                override fun onFailure(permissions: List<String?>?, context: Context?) {
                    KeepLog.logError(TAG, "RunInBackground permission request failure")
                }

                override fun onFailureForever(permissions: List<String?>?, context: Context?) {
                    KeepLog.logError(TAG, "RunInBackground permission request failure forever")
                }
            })
            .start()
        KeepLog.logDebug(TAG, "RunInBackground permission request start")
    }

    fun requestStartForegroundPermission(context: Context?) {
        if (context !is Activity) {
            KeepLog.logDebug(TAG, "not activity context, startForeground request is cancelled")
            return
        }
        // 31 is Android S, as the log says. The requested permission constant exists only from
        // that level, which is why the lint check is suppressed below.
        if (Build.VERSION.SDK_INT < 31) {
            KeepLog.logDebug(TAG, "below Android S, startForeground request is cancelled")
            return
        }
        // This uses the same callback pattern as the RunInBackground request, and failures here
        // are also only logged.
        @SuppressLint("InlinedApi") Permission.with(context)
            .request(
                android.Manifest.permission.REQUEST_COMPANION_START_FOREGROUND_SERVICES_FROM_BACKGROUND
            )
            .setListener(object : PermissionCallback {
                override fun onSuccess() {
                    KeepLog.logWarn(TAG, "startForeground permission request success")
                }

                override fun onFailure(permissions: List<String?>?, context: Context?) {
                    KeepLog.logError(TAG, "startForeground permission request failure")
                }

                override fun onFailureForever(permissions: List<String?>?, context: Context?) {
                    KeepLog.logError(TAG, "startForeground permission request failure forever")
                }
            })
            .start()
        KeepLog.logDebug(TAG, "startForeground permission request start")
    }

}
