/*
 * Keeps a connected Bluetooth GATT link active by writing a fixed payload to one characteristic on
 * a repeating single-thread schedule. The two GATT callbacks drive it. A connection either starts
 * the heartbeat on services already cached or requests discovery, and a successful discovery then
 * starts it. A disconnection stops it. Both callbacks first require the connect permission and the
 * enable_gatt_heartbeat config to equal "true". The running flag and the executor field are shared
 * state, and start and stop each act only on their matching flag transition.
 */
package com.alibaba.wow.keepalive.component

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothProfile
import android.content.pm.PackageManager

import androidx.core.content.ContextCompat

import com.alibaba.wow.baseutil.app.WowApp
import com.alibaba.wow.statistics.orange.OrangeCenter

import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

object GattKeepAlive {

    private const val TAG = "GattHeartbeat"

    /**
     * Heartbeat period in seconds, used when gatt_heartbeat_interval is not configured.
     */
    private const val defaultHeartbeatInterval = 5

    /**
     * Created fresh on each successful start and set back to null on stop, so at most one
     * scheduler exists at a time.
     */
    private var heartbeatExecutor: ScheduledExecutorService? = null

    private val HEARTBEAT_SERVICE_UUID: UUID = UUID.fromString("0000feb3-0000-1000-8000-00805f9b34fb")
    private val HEARTBEAT_CHARACTERISTIC_UUID: UUID = UUID.fromString("0000fed7-0000-1000-8000-00805f9b34fb")

    private val running = AtomicBoolean(false)

    /**
     * Evaluated on every callback, so revoking the permission or changing the config takes effect
     * on the next GATT event rather than at init.
     */
    private fun isEnabled(): Boolean {
        if (ContextCompat.checkSelfPermission(WowApp.getApplication(), Manifest.permission.BLUETOOTH_CONNECT)
            != PackageManager.PERMISSION_GRANTED
        ) {
            KeepLog.logError(TAG, "no bluetooth connect permission, init failed")
            return false
        }

        // 设置开关打开
        val gattHeartbeatEnable = KeepConfig.getStringConfig("enable_gatt_heartbeat", "false")
        if (gattHeartbeatEnable != "true") {
            KeepLog.logDebug(TAG, "gatt heartbeat is disabled")
            return false
        }
        return true
    }

    @SuppressLint("MissingPermission")
    private fun sendHeartbeat(gatt: BluetoothGatt) {
        // A missing service or characteristic makes this tick a silent no-op, and the scheduler
        // keeps retrying on later ticks.
        val service = gatt.getService(HEARTBEAT_SERVICE_UUID)
        KeepLog.logDebug(TAG, "will sendHeartbeat with service: $service")
        service?.let {
            val characteristic = service.getCharacteristic(HEARTBEAT_CHARACTERISTIC_UUID)
            characteristic?.let {
                val heartbeatData = "heartbeat".toByteArray()
                characteristic.value = heartbeatData
                gatt.writeCharacteristic(characteristic)
                KeepLog.logDebug(TAG, "sendHeartbeat for keep alive")
            }
        }
    }

    /**
     * 开始心跳
     */
    private fun startHeartbeat(gatt: BluetoothGatt) {
        // Only the false-to-true transition starts a scheduler. While running, later calls are
        // ignored, so the first gatt passed stays the write target until stopHeartbeat runs.
        if (running.compareAndSet(false, true)) {
            KeepLog.logDebug(TAG, "start heartbeat is done")
            val interval =
                KeepConfig.getIntConfig("gatt_heartbeat_interval", defaultHeartbeatInterval)
            heartbeatExecutor = Executors.newSingleThreadScheduledExecutor()
            // With fixed delay and zero initial delay, the first write happens at once and each
            // later one follows the previous write's completion by the interval. With the default,
            // that means a write at 0s and then about every 5s.
            heartbeatExecutor?.scheduleWithFixedDelay({
                sendHeartbeat(gatt)
            }, 0, interval.toLong(), TimeUnit.SECONDS)
        }
    }

    private fun stopHeartbeat() {
        // Only the call that flips the flag back to false shuts the executor down; shutdownNow
        // also drops any tick still queued.
        if (running.compareAndSet(true, false)) {
            heartbeatExecutor?.let {
                if (!it.isShutdown) {
                    it.shutdownNow()
                }
            }
            // Cleared so the next start builds a new executor instead of reusing a shut-down one.
            heartbeatExecutor = null
        }
    }

    /**
     * 初始化操作
     */
    @Synchronized
    fun init(device: BluetoothDevice?) {
        // The switch is read here only to include it in the log; the heartbeat start is driven by
        // the GATT callbacks below.
        val hb = OrangeCenter.Standard.getConfigWithDefault(
            "keep_alive",
            "enable_gatt_heartbeat",
            "false"
        )
        KeepLog.logDebug(TAG, "init gatt keep alive with device:$device, switch=$hb")
    }

    /**
     * 蓝牙连接状态变化的回调
     */
    fun onConnectionStateChange(gatt: BluetoothGatt?, status: Int, newState: Int) {
        // The gating check runs before the null check, so a disabled feature ignores every event,
        // including disconnects.
        if (!isEnabled()) {
            return
        }
        gatt ?: return
        KeepLog.logDebug(TAG, "onConnectionStateChange status=$status, newState=$newState")
        // Intermediate states such as connecting or disconnecting fall through to the no-op
        // branch.
        when (newState) {
            BluetoothProfile.STATE_CONNECTED -> {
                KeepLog.logDebug(TAG, "gatt connected, start to discover services")
                // Discovery is requested only when no services are cached; the heartbeat then
                // starts from onServicesDiscovered, otherwise it starts here on the cached services.
                if (gatt.services.isEmpty()) {
                    KeepLog.logDebug(TAG, "gatt services is empty, start to discover services")
                    gatt.discoverServices()
                } else {
                    startHeartbeat(gatt)
                }
            }
            BluetoothProfile.STATE_DISCONNECTED -> {
                KeepLog.logDebug(TAG, "bt disconnected, stop heartbeat")
                stopHeartbeat()
            }
            else -> {
                // do nothing
            }
        }
    }

    /**
     * 蓝牙服务发现的回调
     */
    fun onServicesDiscovered(gatt: BluetoothGatt?, status: Int) {
        if (!isEnabled()) {
            return
        }
        // A failed discovery leaves the heartbeat off until a later connection event finds cached
        // services.
        if (gatt != null && status == BluetoothGatt.GATT_SUCCESS) {
            startHeartbeat(gatt)
            KeepLog.logDebug(TAG, "bt services discovered, start heartbeat")
        }
    }
}
