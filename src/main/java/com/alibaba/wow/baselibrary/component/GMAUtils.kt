/*
 * Pairs a BLE device with the phone through the companion device manager, matching it by a MAC
 * address placed in manufacturer data. connectDeviceBluetooth builds the filter and starts the
 * association. The system then either launches a chooser through the host activity with one of the
 * two request codes, or reports the new association directly. The host activity's result must be
 * passed into handleActivityResult to read the chosen device. The shared associating flag blocks a
 * second request until a callback or the activity result clears it, and most failures end in
 * postBindResult.
 */
package com.alibaba.wow.baselibrary.component

import android.annotation.SuppressLint
import android.app.Activity
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanFilter
import android.bluetooth.le.ScanResult
import android.companion.AssociationInfo
import android.companion.AssociationRequest
import android.companion.BluetoothLeDeviceFilter
import android.companion.CompanionDeviceManager
import android.content.Context
import android.content.Intent
import android.content.IntentSender
import android.os.Build
import android.os.Parcelable
import android.text.TextUtils
import com.alibaba.wow.baseutil.utils.ConvertUtils
import com.alibaba.wow.baseutil.utils.ToastUtils
import com.alibaba.wow.commonservice.KeepAliveService
import com.alibaba.wow.router.OService
import com.taobao.tao.log.TLog
import org.greenrobot.eventbus.EventBus
import java.lang.ref.WeakReference
import java.util.concurrent.Executor

@SuppressLint("MissingPermission")
object GMAUtils {
    private const val MODULE = "GMA"
    private const val TAG = "GMAUtils"
    /**
     * These request codes must be passed back from the host activity's onActivityResult into
     * handleActivityResult; the first is used below Android 13, the second on 13 and above.
     */
    const val REQUEST_CODE_DEVICE_FOUND = 1002
    const val REQUEST_CODE_ASSOCIATE_PENDING = 1003

    /**
     * Set just before associate is called and cleared on each failure path, in
     * onAssociationCreated and in handleActivityResult; it is Volatile so a write from a callback
     * thread is seen by later calls.
     */
    @Volatile
    private var associating = false
    /**
     * Runs each callback directly on the thread that delivers it, with no hand-off.
     */
    private val executor = Executor { runnable -> runnable.run() }
    /**
     * Kept so that handleActivityResult, which is given no address, can still report the failing
     * one.
     */
    private var pendingMacAddress: String = ""

    // 统一错误回调
    private fun postBindResult(macAddress: String) {
        // The map holds one entry keyed by the address, with false marking it as not bound.
        val successData = HashMap<String, Boolean>().apply {
            this[macAddress] = false
        }
        // The bind-success tag also carries failures; the false value is what marks them.
        EventBus.getDefault().p("EVENT_BUS_TAG_BIND_SUCCESS", successData)
    }

    @SuppressLint("WrongConstant")
    fun connectDeviceBluetooth(weakActivity: WeakReference<Activity>, macAddress: String) {
        TLog.logd(MODULE, TAG, "step3: CDM connectDeviceBluetooth address:$macAddress is associating:$associating")
        // A second call made while an association is in flight is dropped silently, with no bind
        // result.
        if (associating) return
        ToastUtils.showToast("使用伙伴设备配对")
        pendingMacAddress = macAddress
        val activity = weakActivity.get()
        // A missing or closing activity cannot host the chooser, so the request ends as a failed
        // bind.
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            postBindResult(macAddress)
            return
        }
        // 使用getSystemService获取BluetoothManager并检查是否为空
        val bluetoothManager = activity.getSystemService(BluetoothManager::class.java)
        val bluetoothAdapter = bluetoothManager.adapter
        // Returns with no bind result and before associating is set.
        if (bluetoothAdapter == null) return
        TLog.logd(MODULE, TAG, "step3: has cdm:" + false)
        if (TextUtils.isEmpty(macAddress)) return
        val deviceManager = activity.getSystemService(Context.COMPANION_DEVICE_SERVICE) as CompanionDeviceManager
        val deviceFilter = BluetoothLeDeviceFilter.Builder()
        // For example, "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF", which should give six bytes;
        // any other length ends as a failed bind.
        val byteMacAddress = macAddress.replace(":", "")
        val bytes = ConvertUtils.hexString2Bytes(byteMacAddress)
        TLog.logd(MODULE, TAG, "step3: bytes length: " + bytes.size + " bytes:" + byteMacAddress)
        if (bytes.size != 6) {
            postBindResult(macAddress)
            return
        }
        val reverseIndex = 8
        // Bytes 8 to 13 of the 14-byte pattern hold the address in reverse order, so
        // AA:BB:CC:DD:EE:FF is stored as FF EE DD CC BB AA, while bytes 0 to 7 stay zero.
        val manufacturerData = ByteArray(14)
        manufacturerData[reverseIndex] = bytes[5]
        manufacturerData[reverseIndex + 1] = bytes[4]
        manufacturerData[reverseIndex + 2] = bytes[3]
        manufacturerData[reverseIndex + 3] = bytes[2]
        manufacturerData[reverseIndex + 4] = bytes[1]
        manufacturerData[reverseIndex + 5] = bytes[0]
        // 构建 Manufacturer Data Filter
        val manufacturerFilter = ScanFilter.Builder()
            .setManufacturerData(424, manufacturerData, ByteArray(8) { 0 } + ByteArray(6) { 0xFF.toByte() })
            .build()
        // The mask is zero for bytes 0 to 7 and 0xFF for bytes 8 to 13, so only the reversed
        // address has to match the advertised manufacturer data.
        deviceFilter.setScanFilter(manufacturerFilter)
        val cdmFilter = deviceFilter.build()
        val associationRequest =
            AssociationRequest.Builder().addDeviceFilter(cdmFilter).setSingleDevice(true).build()
        // Set only after every check has passed, so each early return above leaves it false.
        associating = true
        // 根据 Android 版本使用不同的 API
        // 检查是否为 Android 13 及以上版本
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // On Android 13 and above, callbacks run through executor, and the system may either
            // report the association in onAssociationCreated or ask for user confirmation through
            // onAssociationPending.
            deviceManager.associate(
                associationRequest,
                executor,
                object : CompanionDeviceManager.Callback() {
                    override fun onAssociationPending(intentSender: IntentSender) {
                        TLog.logd(MODULE, TAG, "step3: onDeviceFound intentSender:$intentSender")
                        try {
                            val hostActivity = weakActivity.get()
                            if (hostActivity == null || hostActivity.isFinishing || hostActivity.isDestroyed) {
                                TLog.logd(MODULE, TAG, "step3: onDeviceFound activity is null")
                                associating = false
                                postBindResult(macAddress)
                                return
                            }
                            // Launches the system confirmation; the outcome returns through the
                            // activity's onActivityResult with REQUEST_CODE_ASSOCIATE_PENDING, and
                            // associating stays true until then.
                            hostActivity.startIntentSenderForResult(
                                intentSender,
                                REQUEST_CODE_ASSOCIATE_PENDING,
                                null,
                                0,
                                0,
                                0
                            )
                        } catch (e: IntentSender.SendIntentException) {
                            TLog.logd(MODULE, TAG, "step3: onDeviceFound fail:" + e.message)
                            associating = false
                            postBindResult(macAddress)
                        }
                    }

                    override fun onAssociationCreated(associationInfo: AssociationInfo) {
                        associating = false
                        val associationId = associationInfo.id
                        TLog.logd(MODULE, TAG, "step3: onAssociationCreated associationId:$associationId")
                        // The MAC address from the association is preferred; if the system gives
                        // none, the requested address is used instead.
                        val deviceAddress = associationInfo.deviceMacAddress
                        if (deviceAddress == null) {
                            TLog.loge(MODULE, TAG, "Association successful, but no MAC address available.")
                            ToastUtils.showToast("Association address available，直接连接BLE")
                            EventBus.getDefault().p("EVENT_BUS_TAG_CONNECT_BLE_DIRECT", macAddress)
                            return
                        }
                        val deviceMacAddressString = deviceAddress.toString()
                        try {
                            TLog.logd(MODULE, TAG, "step3: CDM has finish, connect ble directly")
                            EventBus.getDefault().p("EVENT_BUS_TAG_CONNECT_BLE_DIRECT", deviceMacAddressString)
                        } catch (e: Exception) {
                            TLog.logd(MODULE, TAG, "Exception, " + e.message)
                        }
                    }

                    override fun onFailure(errorMessage: CharSequence?) {
                        TLog.logd(MODULE, TAG, "step3: associate onFailure:$errorMessage")
                        associating = false
                        postBindResult(macAddress)
                    }
                })
        } else {
            // Below Android 13 this overload only offers a chooser through onDeviceFound, so a
            // success is seen only in handleActivityResult.
            deviceManager.associate(
                associationRequest,
                object : CompanionDeviceManager.Callback() {
                    // 重写 onDeviceFound 方法
                    override fun onDeviceFound(chooserLauncher: IntentSender) {
                        // 打印调试信息
                        TLog.logd(MODULE, TAG, "step3: onDeviceFound chooserLauncher:$chooserLauncher")
                        try {
                            val hostActivity = weakActivity.get()
                            if (hostActivity == null || hostActivity.isFinishing || hostActivity.isDestroyed) {
                                associating = false
                                postBindResult(macAddress)
                                return
                            }
                            // The chooser's result returns with REQUEST_CODE_DEVICE_FOUND.
                            hostActivity.startIntentSenderForResult(
                                chooserLauncher,
                                REQUEST_CODE_DEVICE_FOUND,
                                null,
                                0,
                                0,
                                0
                            )
                        } catch (e: IntentSender.SendIntentException) {
                            TLog.logd(MODULE, TAG, "step3: onDeviceFound fail:" + e.message)
                            associating = false
                            postBindResult(macAddress)
                        }
                    }

                    // 重写 onFailure 方法
                    override fun onFailure(error: CharSequence?) {
                        TLog.logd(MODULE, TAG, "step3: associate onFailure: $error")
                        associating = false
                        postBindResult(macAddress)
                    }
                },
                null
            )
        }
    }

    // 处理 Activity 结果
    fun handleActivityResult(weakActivity: WeakReference<Activity>, requestCode: Int, resultCode: Int, data: Intent?) {
        TLog.logd(
            MODULE,
            TAG,
            "step3: onActivityResult requestCode:$requestCode , resultCode:$resultCode, is associating:$associating"
        )
        // Cleared before any check, so even a cancelled or unrelated result unblocks
        // connectDeviceBluetooth.
        associating = false
        val activity = weakActivity.get() ?: return
        if (activity.isFinishing || activity.isDestroyed) return
        // A cancelled chooser or missing data returns with no bind result and no keep-alive.
        if (resultCode != Activity.RESULT_OK || data == null) return
        // Results with other request codes are ignored, though associating has already been
        // cleared above.
        if (requestCode != REQUEST_CODE_ASSOCIATE_PENDING
            && requestCode != REQUEST_CODE_DEVICE_FOUND
        ) return
        try {
            // EXTRA_DEVICE may hold either a ScanResult or a BluetoothDevice; both are reduced to
            // a BluetoothDevice, and any other type gives null.
            val deviceToPair = data.getParcelableExtra<Parcelable>(CompanionDeviceManager.EXTRA_DEVICE)
            val device: BluetoothDevice?
            if (deviceToPair is ScanResult) {
                TLog.logd(
                    MODULE,
                    TAG,
                    "step3: deviceName:${deviceToPair.scanRecord?.deviceName}, serviceUuids:${deviceToPair.scanRecord?.serviceUuids}, manufacturerSpecificData:${deviceToPair.scanRecord?.manufacturerSpecificData}"
                )
                device = deviceToPair.device
            } else if (deviceToPair is BluetoothDevice) {
                TLog.logd(MODULE, TAG, "step3: onActivityResult BluetoothDevice")
                device = deviceToPair
            } else {
                device = null
            }
            if (device != null) {
                TLog.logd(MODULE, TAG, "step3: CDM has finish, onActivityResult, connect ble directly")
                EventBus.getDefault().p("EVENT_BUS_TAG_CONNECT_BLE_DIRECT", device.address)
            }
            // Keep-alive is started even when no device could be read from the result.
            OService.getService(KeepAliveService::class.java)
                .startKeepAlive(activity)
        } catch (e: Exception) {
            TLog.loge(MODULE, TAG, "error:" + e.message)
            // Reports failure with the address saved by the last connectDeviceBluetooth call,
            // since this method is given none.
            postBindResult(pendingMacAddress)
        }
    }
}
