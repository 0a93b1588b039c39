/*
 * Shared singleton that opens and tracks GATT connections to several LE devices at once, keyed by
 * address. connect and disconnect post messages to a worker HandlerThread that runs doConnect and
 * doDisconnect. GATT callbacks and doDisconnect update connectStates and gattMap and report
 * changes on the main thread through BleConnectionCallback. When service discovery finds the
 * target service, bonding starts with a 30-second timeout, watched through
 * ACTION_BOND_STATE_CHANGED broadcasts, and the outcome is reported through BondStateCallback. In
 * connectStates, false means pending, true means connected, and a missing entry means not tracked.
 * manualFlags makes requested disconnects report DISCONNECTED instead of FAILED.
 */
package com.alibaba.ailabs.iot.l2cap;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.wow.baseutil.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class MultiGattClientManager {
    private static final String TAG = "GMA." + MultiGattClientManager.class.getSimpleName();
    private static final UUID targetServiceUuid = UUID.fromString("0000FEB3-0000-1000-8000-00805F9B34FB");
    private static final UUID targetCharacteristicUuid = UUID.fromString("0000FED7-0000-1000-8000-00805F9B34FB");
    /**
     * An entry is added only when connectGatt returns non-null, and removed on disconnect or
     * release.
     */
    private final ConcurrentHashMap<String, BluetoothGatt> gattMap = new ConcurrentHashMap<>();
    // BluetoothDevice#getAddress() -> connected
    private final ConcurrentHashMap<String, Boolean> connectStates = new ConcurrentHashMap<>();
    // BluetoothDevice#getAddress() -> is manual
    private final ConcurrentHashMap<String, Boolean> manualFlags = new ConcurrentHashMap<>();

    private BleConnectionCallback bleConnectionCallback;
    private BondStateCallback bondStateCallback;
    private Handler workerHandler;
    private HandlerThread workerThread;
    private static final int MSG_CONNECT = 1;
    private static final int MSG_DISCONNECT = 2;
    private final Context appContext;
    private final BluetoothAdapter bluetoothAdapter;
    private Handler mainHandler = new Handler(android.os.Looper.getMainLooper());
    /**
     * Only one bond is tracked at a time. A later bond call replaces this, and the receiver then
     * ignores broadcasts for the earlier device.
     */
    private BluetoothDevice bondingDevice = null;
    /**
     * Posted on mainHandler. Cleared by cancelBondTimeout so a finished bond cannot also time out.
     */
    private Runnable bondTimeoutRunnable = null;
    /**
     * One callback instance serves every connection and tells devices apart by
     * gatt.getDevice().getAddress().
     */
    private final BluetoothGattCallback gattCallback = new myBluetoothGattCallback();
    private static volatile MultiGattClientManager instance = null;

    // BroadcastReceiver用于监听配对状态
    private final BroadcastReceiver bondStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
            int bondState = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.ERROR);
            int prevState = intent.getIntExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.ERROR);
            // Broadcasts for other devices are ignored. Intermediate transitions such as NONE to
            // BONDING match neither branch, so the receiver keeps waiting for a final state.
            if (bondingDevice != null && bondingDevice.getAddress().equals(device.getAddress())) {
                if (bondState == BluetoothDevice.BOND_BONDED) {
                    cancelBondTimeout();
                    if (bondStateCallback != null) {
                        bondStateCallback.onBonded(device);
                    }
                    bondingDevice = null;
                    unregisterBondReceiver(context);
                } else if (bondState == BluetoothDevice.BOND_NONE && prevState == BluetoothDevice.BOND_BONDING) {
                    // 配对失败
                    cancelBondTimeout();
                    if (bondStateCallback != null) {
                        // 配对失败时，判断是否为弹窗拒绝（这里无法100%判断，可根据 prevState/bondState 区分，简单处理为用户取消）
                        bondStateCallback.onBondFailed(device.getAddress(), true);
                    }
                    bondingDevice = null;
                    unregisterBondReceiver(context);
                }
            }
        }
    };

    public interface BleConnectionCallback {
        void onServicesDiscovered(@NonNull String deviceAddress, int status);

        void onConnectionStateChanged(@NonNull BluetoothDevice device,
                                      @NonNull MultiGattClientManager.BleConnectState state,
                                      int status,
                                      boolean isManual);
    }

    public interface BondStateCallback {
        // 配对成功，参数：device
        void onBonded(@NonNull BluetoothDevice device);

        // 配对失败/超时，参数：address, 是否用户拒绝（true=拒绝，false=超时/无响应）
        void onBondFailed(@NonNull String address, boolean isUserCancel);
    }

    public enum BleConnectState {
        CONNECTING, CONNECTED, DISCONNECTED, FAILED
    }

    /**
     * Holds the application context and starts the worker thread at once, so connect can be called
     * as soon as the instance exists.
     */
    private MultiGattClientManager(@NonNull Context context) {
        appContext = context.getApplicationContext();
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        initWorkerThread();
    }

    private void initWorkerThread() {
        workerThread = new HandlerThread("GattWorker");
        workerThread.start();
        // A single looper runs connect and disconnect requests one at a time, in the order they
        // were posted.
        workerHandler = new Handler(workerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                @SuppressLint("MissingPermission") BluetoothDevice device = (BluetoothDevice) msg.obj;
                switch (msg.what) {
                    case MSG_CONNECT:
                        doConnect(device);
                        break;
                    case MSG_DISCONNECT:
                        doDisconnect(device);
                        break;
                }
            }
        };
    }

    /**
     * Only the context from the first call is used. Later contexts are ignored.
     */
    public static MultiGattClientManager getInstance(Context context) {
        if (instance == null) {
            synchronized (MultiGattClientManager.class) {
                if (instance == null) {
                    instance = new MultiGattClientManager(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    // 注册BroadcastReceiver
    private void registerBondReceiver(Context context) {
        try {
            context.registerReceiver(bondStateReceiver, new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
        } catch (Exception ignore) {
        }
    }

    public void setBondStateCallback(@Nullable BondStateCallback callback) {
        this.bondStateCallback = callback;
    }

    // 注销BroadcastReceiver
    public void unregisterBondReceiver(Context context) {
        // unregisterReceiver throws when the receiver is not registered. Swallowing this lets the
        // broadcast, timeout and release paths each call it without tracking whether it already
        // ran.
        try {
            context.unregisterReceiver(bondStateReceiver);
        } catch (Exception ignore) {
        }
    }

    // 取消配对超时
    public void cancelBondTimeout() {
        if (bondTimeoutRunnable != null) {
            mainHandler.removeCallbacks(bondTimeoutRunnable);
            bondTimeoutRunnable = null;
        }
    }

    public void connect(@NonNull BluetoothDevice device) {
        workerHandler.obtainMessage(MSG_CONNECT, device).sendToTarget();
    }

    public void disconnect(@NonNull BluetoothDevice device) {
        LogUtils.d(TAG, "disconnect address: " + device.getAddress());
        // The flag is set before the message is queued, so a GATT disconnect callback arriving for
        // this address is treated as requested.
        manualFlags.put(device.getAddress(), true);
        workerHandler.obtainMessage(MSG_DISCONNECT, device).sendToTarget();
    }

    public void doConnect(@NonNull BluetoothDevice device) {
        // 非空检查，防止NPE
        if (device == null) {
            return;
        }
        @SuppressLint("MissingPermission") Boolean connectState = connectStates.get(device.getAddress());
        // A repeated connect opens no new GATT. It reports CONNECTED with status 0 if already
        // connected, or CONNECTING with status -1 while the first attempt is pending.
        if (connectState != null) {
            if (connectState) {
                notifyConnectState(device, BleConnectState.CONNECTED, 0, false);
            } else {
                notifyConnectState(device, BleConnectState.CONNECTING, -1, false);
            }
            LogUtils.i(TAG,"ignore doConnect address: " + device.getAddress());
            return;
        }

        LogUtils.d(TAG, "doConnect address: " + device.getAddress());
        // false marks the attempt pending. onConnectionStateChange sets it to true once connected.
        connectStates.put(device.getAddress(), false);
        BluetoothGatt gatt;
        // Connects directly rather than with autoConnect, over the LE transport, with the 2M PHY
        // as preferred PHY.
        gatt = device.connectGatt(appContext,
                false,
                gattCallback,
                BluetoothDevice.TRANSPORT_LE, BluetoothDevice.PHY_LE_2M_MASK);
        if (gatt == null) {
            LogUtils.d(TAG, "doConnect gatt is null: " + device.getAddress());
            // Removing the pending entry lets a later connect for this address try again instead
            // of being reported as CONNECTING.
            connectStates.remove(device.getAddress());
            notifyConnectState(device, BleConnectState.FAILED, BluetoothGatt.GATT_FAILURE, false);
            return;
        }
        gattMap.put(device.getAddress(), gatt);
        // Clears any manual flag left by an earlier session for this address.
        manualFlags.put(device.getAddress(), false);
    }

    public void doDisconnect(@NonNull BluetoothDevice device) {
        LogUtils.d(TAG, "start doDisconnect address: " + device.getAddress());

        BluetoothGatt gatt = gattMap.get(device.getAddress());
        if (gatt != null) {
            LogUtils.d(TAG, "doDisconnect address: " + device.getAddress());
            gatt.disconnect();
            gatt.close();
            gattMap.remove(device.getAddress());
            // This false entry is removed just below, so after doDisconnect the address is
            // untracked and a new connect starts fresh.
            connectStates.put(device.getAddress(), false);
            // close() unregisters the callback, so the disconnect is reported here.
            notifyConnectState(device, BleConnectState.DISCONNECTED, BluetoothGatt.GATT_SUCCESS, true);
            manualFlags.put(device.getAddress(), false);
        }

        // Runs even when no GATT exists, which clears a pending entry left by a connect whose GATT
        // was never stored.
        if (!connectStates.containsKey(device.getAddress())) {
            LogUtils.d(TAG, " " + device.getAddress() + " key not exist");
        } else {
            connectStates.remove(device.getAddress());
        }
    }

    /**
     * 返回当前所有设备的连接状态备份（线程安全）
     */
    public Map<String, Boolean> getConnectStates() {
        // Returns a copy, so callers can iterate it while connections change.
        return new HashMap<>(connectStates);
    }

    /**
     * 主动发起配对流程，携带超时。超时和配对成功回调都在主线程
     */
    public void bond(@NonNull BluetoothDevice device) {
        @SuppressLint("MissingPermission") int bondState = device.getBondState();
        // An already-bonded device gets onBonded at once, without registering the receiver or
        // starting a timeout.
        if (bondState == BluetoothDevice.BOND_BONDED) {
            if (bondStateCallback != null) {
                bondStateCallback.onBonded(device);
            }
            return;
        }
        bondingDevice = device;
        registerBondReceiver(appContext);
        // 主动发起配对
        device.createBond();
        // 启动超时检测
        cancelBondTimeout();
        // Runs on the main looper 30 * 1000 ms later, which is 30 seconds, unless a bonded or
        // failed broadcast cancels it first. It reports isUserCancel false.
        bondTimeoutRunnable = new Runnable() {
            @Override
            public void run() {
                if (bondStateCallback != null) {
                    bondStateCallback.onBondFailed(device.getAddress(), false); // false: 系统或用户未响应，超时
                }
                bondingDevice = null;
                unregisterBondReceiver(appContext);
            }
        };
        mainHandler.postDelayed(bondTimeoutRunnable, 30 * 1000L);
    }

    /**
     * Pending (false) and untracked addresses both return false.
     */
    public boolean isConnected(@NonNull String address) {
        Boolean connected = connectStates.get(address);
        return connected != null && connected;
    }

    /**
     * Posting means listeners always run on the main thread, whether the caller is the worker
     * thread or a GATT binder callback.
     */
    public void notifyConnectState(@NonNull BluetoothDevice device, @NonNull BleConnectState state, int status, boolean isManual) {
        mainHandler.post(() -> {
            dispatchConnectState(device, state, status, isManual);
        });
    }

    void dispatchConnectState(@NonNull BluetoothDevice device, @NonNull BleConnectState state, int status, boolean isManual) {
        if (bleConnectionCallback != null) {
            bleConnectionCallback.onConnectionStateChanged(device, state, status, isManual);
        }
    }

    class myBluetoothGattCallback extends BluetoothGattCallback {

        void notifyBondFailed(@NonNull String address) {
            if (bondStateCallback != null) {
                bondStateCallback.onBondFailed(address, false);
            }
        }

        /**
         * Runs on the main thread. bond is started each time the target service is discovered. The
         * characteristic is read only if the device is bonded at that moment, so on a first-time
         * bond the read is skipped.
         */
        void handleServicesDiscovered(@NonNull String address, int status, @NonNull BluetoothGatt gatt) {
            if (bleConnectionCallback != null) {
                bleConnectionCallback.onServicesDiscovered(address, status);
            }
            BluetoothDevice device = gatt.getDevice();
            bond(device);
            BluetoothGattService service = gatt.getService(targetServiceUuid);
            if (service != null) {
                BluetoothGattCharacteristic chr = service.getCharacteristic(targetCharacteristicUuid);
                if (chr != null && gatt.getDevice().getBondState() == BluetoothDevice.BOND_BONDED) {
                    gatt.readCharacteristic(chr);
                }
            }
        }

        @Override
        public void onCharacteristicRead(@NonNull BluetoothGatt gatt,
                                         @NonNull BluetoothGattCharacteristic characteristic,
                                         int status) {
            String address = gatt.getDevice().getAddress();
            if (characteristic.getUuid().equals(targetCharacteristicUuid)) {
                // These read statuses on the target characteristic are reported as a bond failure
                // with isUserCancel false, posted to the main thread.
                if (status == BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION
                        || status == BluetoothGatt.GATT_INSUFFICIENT_ENCRYPTION
                        || status == BluetoothGatt.GATT_FAILURE) {
                    mainHandler.post(() -> notifyBondFailed(address));
                }
            }
        }

        @Override
        public void onConnectionStateChange(@NonNull BluetoothGatt gatt, int status, int newState) {
            LogUtils.d(TAG, "connectGatt.onConnectionStateChange status: " + status + ", newState: " + newState);
            String address = gatt.getDevice().getAddress();
            // Read once before the state is handled, and reset to false after a disconnect, so the
            // flag covers a single disconnect.
            final boolean isManual = manualFlags.getOrDefault(address, false);
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                connectStates.put(address, true);
                notifyConnectState(gatt.getDevice(), BleConnectState.CONNECTED, status, isManual);
                // Service discovery starts right after the link comes up. Its result drives
                // bonding in onServicesDiscovered.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                if (!connectStates.containsKey(address)) {
                    LogUtils.d(TAG, address + " key not exist");
                } else {
                    connectStates.remove(address);
                }
                // The GATT is closed and dropped here, so a later doDisconnect for the same
                // address finds nothing to close.
                gatt.close();
                gattMap.remove(address);
                BleConnectState state;
                // A requested disconnect reports DISCONNECTED whatever the status. Otherwise only
                // status 0 counts as DISCONNECTED, and any non-zero status is reported as FAILED.
                if (isManual || status == 0) {
                    state = BleConnectState.DISCONNECTED;
                } else {
                    state = BleConnectState.FAILED;
                }
                notifyConnectState(gatt.getDevice(), state, status, isManual);
                manualFlags.put(address, false);
            }
        }

        @Override
        public void onServicesDiscovered(@NonNull BluetoothGatt gatt, int status) {
            String address = gatt.getDevice().getAddress();
            gatt.requestMtu(1245);
            // Print all services and characteristics from gatt services list
            for (BluetoothGattService service : gatt.getServices()) {
                LogUtils.i(TAG, "Service discovered: " + service.getUuid());
                for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                    LogUtils.i(TAG, "  Characteristic discovered: " + characteristic.getUuid());
                    LogUtils.i(TAG, "  properties: " + characteristic.getProperties());
                    LogUtils.i(TAG, "  permissions: " + characteristic.getPermissions());
                }
            }
            // Only devices that expose the target service go on to bonding. Others stay connected
            // without further steps.
            boolean foundTargetService = false;
            for (BluetoothGattService service : gatt.getServices()) {
                if (service.getUuid().equals(targetServiceUuid)) {
                    foundTargetService = true;
                    break;
                }
            }
            if (foundTargetService) {
                // Posted so that bond, its receiver and its timeout are all handled on the main
                // thread.
                mainHandler.post(() -> handleServicesDiscovered(address, status, gatt));
            } else {
                LogUtils.e(TAG, "not foundTargetService");
            }
        }
    }

    public void release() {
        // The worker thread is not restarted anywhere, so this instance handles no further connect
        // or disconnect messages after release.
        workerThread.quitSafely();
        for (BluetoothGatt gatt : gattMap.values()) {
            try {
                // Connections closed here are not reported through BleConnectionCallback, and the
                // maps are cleared directly.
                gatt.disconnect();
                gatt.close();
            } catch (Exception ignore) {
            }
        }
        gattMap.clear();
        connectStates.clear();
        manualFlags.clear();
        unregisterBondReceiver(appContext);
        cancelBondTimeout();
    }

    public void setBleConnectionCallback(@Nullable BleConnectionCallback callback) {
        this.bleConnectionCallback = callback;
    }

}
