/*
 * Starts a device scan when this broadcast arrives, but only if the account is logged in and the
 * GMA Bluetooth device is missing or not in the CONNECTED layer state. The low-power mode of the
 * scan comes from the intent's "isLowPower" boolean extra, which defaults to false.
 */
package com.alibaba.ailabs.gma.scan

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.alibaba.ailabs.gma.service.GMAServiceImpl
import com.alibaba.ailabs.iot.aisbase.channel.LayerState
import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.baseutil.utils.LogUtils
import com.alibaba.wow.commonservice.AccountService
import com.alibaba.wow.router.OService

class ScanAlarmReceiver : BroadcastReceiver() {
    companion object {
        private const val TAG = "GMA.ScanAlarmReceiver"
    }

    override fun onReceive(context: Context, intent: Intent) {
        // The type is nullable. A null result is treated as not logged in, because the check below
        // compares with == true.
        var isLogin: Boolean? = false
        try {
            // 是否已经登录
            isLogin = OService.getService(AccountService::class.java).isLogin
            LogUtils.d(TAG, "定时任务执行 AlarmManager restart scan, startScanIsForce; isLogin:$isLogin")
        } catch (e: Exception) {
            LogUtils.d(TAG, "onReceive AccountService isLogin error:${e.message}")
            // If the account service lookup throws, the receiver stops here and no scan is
            // started.
            return
        }
        // 是否已经连接上
        val bleDevice = GMAServiceImpl.getInstance().gmaBluetoothDevice
        // A null device counts as disconnected, so a scan can still start before any device has
        // been set.
        val bleDeviceIsDisconnect = if (bleDevice == null) {
            true
        } else {
            bleDevice.connectionState != LayerState.CONNECTED
        }
        if (isLogin == true && bleDeviceIsDisconnect) {
            ScanDeviceHelper.getInstance(WowApp.getApplication()).startScan("ScanAlarmReceiver->onReceive",
                    intent.getBooleanExtra("isLowPower", false), null)
        } else {
            LogUtils.d(TAG, "设备未登录或者设备已连接，不执行扫描任务")
        }
    }
}
