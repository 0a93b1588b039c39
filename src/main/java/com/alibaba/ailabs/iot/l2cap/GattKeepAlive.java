/*
 * Keeps a GATT connection alive while the app is in the background by writing a fixed value to a
 * heartbeat characteristic at a fixed interval. The singleton's constructor registers a
 * foreground/background listener. Going to the background starts the heartbeat on the stored
 * connection, but only if one is set, the remote "gatt_heartbeat_switch" config reads true and the
 * RomUtils ROM check passes. Returning to the foreground stops it under the same ROM check.
 * setGatt and clearGatt maintain the stored connection, and the AtomicBoolean running flag allows
 * at most one active schedule.
 */
package com.alibaba.ailabs.iot.l2cap;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import androidx.annotation.NonNull;

import com.alibaba.wow.baseutil.app.WowApp;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.baseutil.utils.RomUtils;
import com.alibaba.wow.statistics.orange.OrangeCenter;

import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * gatt通道保活
 */
public class GattKeepAlive {

    private static final String TAG = "GMA." + GattKeepAlive.class.getSimpleName();
    private static final long DEFAULT_INTERVAL_SECONDS = 8L;

    private static final UUID HEARTBEAT_SERVICE_UUID = UUID.fromString("0000feb3-0000-1000-8000-00805f9b34fb");
    private static final UUID HEARTBEAT_CHARACTERISTIC_UUID = UUID.fromString("0000fed7-0000-1000-8000-00805f9b34fb");

    private static volatile GattKeepAlive instance;
    /**
     * Read by the background callback to pick the connection to keep alive. It is null until
     * setGatt is called.
     */
    private BluetoothGatt gatt;
    private ScheduledExecutorService heartbeatExecutor = null;
    private final AtomicBoolean running = new AtomicBoolean(false);

    public static GattKeepAlive getInstance() {
        if (instance == null) {
            synchronized (GattKeepAlive.class) {
                if (instance == null) {
                    instance = new GattKeepAlive();
                }
            }
        }
        return instance;
    }

    private GattKeepAlive() {
        registerForegroundListener();
    }

    private WowApp.ForeBackgroundListener foregroundListener = new WowApp.ForeBackgroundListener() {
        @Override
        public void onBackground() {
            if (gatt != null) {
                String orangeSwitch = OrangeCenter.Standard.getConfigWithDefault(
                        "gma_config",
                        "gatt_heartbeat_switch", "false");
                LogUtils.d(TAG, "gatt onBackground: orange: gmaHeartbeatSwitch: " + orangeSwitch);
                boolean gmaHeartbeatSwitch = false;
                try {
                    // Boolean.parseBoolean gives true only for "true" in any letter case. Any
                    // other value, including the default "false", leaves the heartbeat off.
                    gmaHeartbeatSwitch = Boolean.parseBoolean(orangeSwitch);
                } catch (Exception ignore) {
                }
                boolean isHuawei = RomUtils.isHuawei();
                LogUtils.d(TAG, "gatt onBackground: gmaHeartbeatSwitch: " + gmaHeartbeatSwitch + ", isHuawei: " + isHuawei);
                if (isHuawei && gmaHeartbeatSwitch) {
                    startHeartbeat(gatt);
                }
            }
        }

        @Override
        public void onForeground() {
            boolean isHuawei = RomUtils.isHuawei();
            LogUtils.d(TAG, "gatt onForeground: isHuawei: " + isHuawei + ", mGatt: is null :" + (gatt == null));
            if (isHuawei) {
                stopHeartbeat();
            }
        }
    };

    public void registerForegroundListener(){
        if(foregroundListener != null) WowApp.addForeBackgroundListener(foregroundListener);
    }

    private void sendHeartbeatIfReady(BluetoothGatt gatt) {
     sendHeartbeat(gatt);
    }

    public void clearGatt(BluetoothGatt genGatt) {
        // The reference is compared, so closing an older connection does not wipe a newer one that
        // was set later.
        if (genGatt == gatt) {
            gatt = null;
        }
    }

    @SuppressLint("MissingPermission")
    public void sendHeartbeat(@NonNull BluetoothGatt gatt) {
        BluetoothGattService gattService = gatt.getService(HEARTBEAT_SERVICE_UUID);
        LogUtils.d(TAG, "gatt sendHeartbeat: will sendHeartbeat with service: $service");
        // If the service or characteristic is missing, nothing is written and nothing is reported.
        if (gattService != null) {
            BluetoothGattCharacteristic characteristic = gattService.getCharacteristic(HEARTBEAT_CHARACTERISTIC_UUID); //可能为空
            if (characteristic != null) {
                characteristic.setValue(new byte[]{0x01, 0x00, 0x06, 0x20, 0x00, 0x00, 0x00, 0x24, 0x00});
                gatt.writeCharacteristic(characteristic);
                LogUtils.d(TAG, "gatt sendHeartbeat: sendHeartbeat for keep alive");
            }
        }
    }

    public void setGatt(BluetoothGatt gatt) {
        this.gatt = gatt;
    }

    public void startHeartbeat(@NonNull BluetoothGatt gatt) {
        // The compareAndSet makes repeated background events start only one schedule until
        // stopHeartbeat resets the flag.
        if (running.compareAndSet(false, true)) {
            LogUtils.d(TAG, "gatt startHeartbeat: start heartbeat is done");
            String gmaHeartbeatInterval = OrangeCenter.Standard.getConfigWithDefault(
                    "gma_config",
                    "gatt_heartbeat_interval", "8");
            LogUtils.d(TAG, "gatt startHeartbeat: orange: gatt_heartbeat_interval: " + gmaHeartbeatInterval);
            long intervalSeconds = DEFAULT_INTERVAL_SECONDS;
            try {
                // A non-numeric value, or a value of 0 or less, keeps the 8-second default.
                intervalSeconds = Integer.parseInt(gmaHeartbeatInterval);
            } catch (Exception ignore) {
            }
            if (intervalSeconds <= 0) {
                intervalSeconds = DEFAULT_INTERVAL_SECONDS;
            }
            // stopHeartbeat shuts the executor down and nulls it, so each start after a stop
            // builds a new one.
            if(heartbeatExecutor == null){
                heartbeatExecutor = Executors.newSingleThreadScheduledExecutor();
            }
            // The first heartbeat is sent at once. The lambda keeps the gatt passed in, so later
            // setGatt or clearGatt calls do not change the target until a stop.
            heartbeatExecutor.scheduleWithFixedDelay(
                    () -> sendHeartbeatIfReady(gatt),
                    0,
                    intervalSeconds,
                    TimeUnit.SECONDS
            );
        }
    }

    public void stopHeartbeat() {
        // A stop without a matching start does nothing. shutdownNow also interrupts a heartbeat
        // write that is in progress.
        if (running.compareAndSet(true, false)) {
            if (heartbeatExecutor != null) {
                if (!heartbeatExecutor.isShutdown()) {
                    heartbeatExecutor.shutdownNow();
                }
                heartbeatExecutor = null;
            }
        }
    }

}
