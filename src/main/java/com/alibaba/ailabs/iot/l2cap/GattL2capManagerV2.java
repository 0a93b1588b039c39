/*
 * Runs a two-stage Bluetooth LE connection. First, connectDevice asks the shared
 * MultiGattClientManager to open a GATT link. Once that manager reports the device bonded, an
 * L2CAP client is created and connected to the same device, and writes and received data then
 * travel over that client. Connect and disconnect listeners are kept per device address, and
 * callbacks from both managers look them up to report success or failure and to update
 * connectionState. initMultiGattClientManager must have run with a non-null context, or connect
 * and disconnect requests only store their listeners.
 */
package com.alibaba.ailabs.iot.l2cap;

import aisble.callback.DataReceivedCallback;
import aisble.callback.DataSentCallback;
import aisble.callback.FailCallback;
import aisble.data.Data;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.ailabs.iot.aisbase.callback.IActionListener;
import com.alibaba.wow.baseutil.utils.LogUtils;

import java.util.concurrent.ConcurrentHashMap;

public class GattL2capManagerV2 {
    private static final String TAG = "GMA." + GattL2capManagerV2.class.getSimpleName();

    protected Context context;

    /**
     * Values written here are 2 after the L2CAP link connects, 1 when a GATT connect is still
     * pending, and 0 on failure or disconnect. It is volatile so that reads on other threads see
     * the latest write.
     */
    protected volatile int connectionState = 0;

    /**
     * Set only after callbacks are registered. It stays false when context was null, so a later
     * call can try again.
     */
    private boolean multiGattInitialized = false;
    /**
     * Created only in onBonded and null until the first bond succeeds, so writeDataWithCallback
     * skips the write before that point.
     */
    private BleL2capClientManager bleL2capClientManager;
    private MultiGattClientManager multiGattClientManager;
    private DataReceivedCallback dataReceivedCallback;
    private DataSentCallback dataSentCallback;
    private FailCallback failCallback;
    /**
     * Assigned only when the L2CAP link reports connected. disconnectDevice takes its target from
     * here, and writes go to this device.
     */
    private BluetoothDevice connectedDevice;

    /**
     * Keyed by device address. Entries are replaced by a later connectDevice but never removed, so
     * state events arriving after success or failure still reach the stored listener.
     */
    private final ConcurrentHashMap<String, IActionListener<BluetoothDevice>> connectionActionListeners = new ConcurrentHashMap<>();
    /**
     * The listener is removed when the first disconnect event for its address arrives, whether
     * from L2CAP or GATT, so it fires at most once.
     */
    private final ConcurrentHashMap<String, IActionListener<BluetoothDevice>> disconnectionActionListeners = new ConcurrentHashMap<>();

    /**
     * Leaves context null. The protected field must be assigned before initMultiGattClientManager,
     * which otherwise only logs an error.
     */
    protected GattL2capManagerV2() {
        LogUtils.d(TAG, "construct");
    }

    /**
     * Returns false both when the platform has no adapter and when the adapter is off.
     * connectDevice then returns before storing or calling the listener.
     */
    private boolean isBluetoothEnabled() {
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            LogUtils.i(TAG, "设备不支持蓝牙");
            return false;
        }
        if (!mBluetoothAdapter.isEnabled()) {
            return false;
        }
        return true;
    }

    protected void onConnected(@Nullable BluetoothSocket socket, @Nullable BluetoothDevice device, @Nullable String socketType) {
        LogUtils.d(TAG, "onConnected peer address: " + device.getAddress());
    }

    public void setDataReceivedCallback(@Nullable DataReceivedCallback dataReceivedCallback) {
        LogUtils.d(TAG, "setDataReceivedCallback");
        // Logs only when a different non-null callback is replaced. Passing null is accepted and
        // stops delivery in onDataReceived.
        if (this.dataReceivedCallback != dataReceivedCallback && this.dataReceivedCallback != null) {
            LogUtils.i(TAG, "dataReceivedCallback changed");
        }
        this.dataReceivedCallback = dataReceivedCallback;
    }

    /**
     * The field is written before notifyConnectionState, so an override of that method that reads
     * connectionState sees the new value.
     */
    protected void updateConnectionState(int state) {
        LogUtils.d(TAG, "updateConnectionState newState: " + state);
        this.connectionState = state;
        notifyConnectionState(state);
    }

    public void writeData(byte[] data) {
        LogUtils.d(TAG, "writeData");
    }

    /**
     * The callbacks are held in fields, not per write, so a later call replaces them and results
     * of earlier pending writes are reported to the newest pair.
     */
    public void writeDataWithCallback(byte[] data, @Nullable DataSentCallback dataSentCallback, @Nullable FailCallback failCallback) {
        LogUtils.d(TAG, "writeData with callback");
        if (this.dataSentCallback != dataSentCallback && this.dataSentCallback != null) {
            LogUtils.i(TAG, "dataSentCallback changed");
        }
        this.dataSentCallback = dataSentCallback;
        if (this.failCallback != failCallback && this.failCallback != null) {
            LogUtils.i(TAG, "dataFailCallback changed");
        }
        this.failCallback = failCallback;

        // Before the first successful bond there is no L2CAP client, and the data is dropped
        // without calling failCallback.
        if (bleL2capClientManager != null) {
            bleL2capClientManager.write(connectedDevice, data);
        }
    }

    /**
     * A second call for the same address replaces the earlier listener, which then receives no
     * result.
     */
    public synchronized void connectDevice(@Nullable BluetoothDevice device, IActionListener<BluetoothDevice> listener) {
        if (!isBluetoothEnabled()) {
            LogUtils.i(TAG, "BluetoothAdapter not enable");
            return;
        }

        if (connectionActionListeners.get(device.getAddress()) != null) {
            LogUtils.i(TAG, "peer address: " + device.getAddress() + " mConnectionActionListener may changed");
        }
        connectionActionListeners.put(device.getAddress(), listener);

        LogUtils.d(TAG, "connect peer address: " + device.getAddress());
        // Without initMultiGattClientManager the listener is stored but no connection is
        // attempted.
        if (multiGattClientManager != null) {
            multiGattClientManager.connect(device);
        }
    }

    /**
     * Only the device whose L2CAP link connected can be disconnected. The listener gets success
     * from whichever disconnect event for that address arrives first.
     */
    public synchronized void disconnectDevice( IActionListener<BluetoothDevice> listener) {
        BluetoothDevice device = connectedDevice;
        if (device == null) {
            LogUtils.w(TAG, "disconnect a null BluetoothDevice, check it");
            return;
        }

        if (disconnectionActionListeners.get(device.getAddress()) != null) {
            LogUtils.i(TAG, "peer address: " + device.getAddress() + " mDisconnectionActionListener may changed");
        }
        disconnectionActionListeners.put(device.getAddress(), listener);

        LogUtils.d(TAG, "disconnect peer address: " + device.getAddress());
        if (multiGattClientManager != null) {
            multiGattClientManager.disconnect(device);
        }

    }

    /**
     * Callbacks are set on the shared singleton and replace any set earlier by another owner of
     * that instance.
     */
    public void initMultiGattClientManager() {
        LogUtils.d(TAG, "initMultiGattClientManager");
        if (multiGattInitialized) {
            return;
        }
        if (context != null) {
            multiGattClientManager =    MultiGattClientManager.getInstance(context);
            multiGattClientManager.setBleConnectionCallback(new BleConnectionCallback());
            multiGattClientManager.setBondStateCallback(new BondStateCallback());
            multiGattInitialized = true;
        } else {
            LogUtils.e(TAG, "initMultiGattClientManager, mContext is null");
        }
    }

    public void notifyConnectionState(int newState) {
        LogUtils.d(TAG, "notifyConnectionState newState: " + newState);
    }

    private class BleL2capClientManagerCallback implements BleL2capClientManager.Callback {
        @Override
        public void onDataReceived(@NonNull BluetoothDevice device, int psm, @NonNull byte[] data) {
            LogUtils.d(TAG, "onDataReceived deviceAddress: " + device.getAddress() + " len: " + data.length);
            if (dataReceivedCallback != null) {
                dataReceivedCallback.onDataReceived(device, new Data(data));
            }
        }

        @Override
        public void onConnectFailed(@NonNull BluetoothDevice device, int psm, @NonNull Throwable error) {
            LogUtils.d(TAG, "onConnectFailed deviceAddress: " + device.getAddress());
            // A failure is reported with code -1 and the state set to 0 only when a connect
            // listener exists for the address.
            IActionListener listener = connectionActionListeners.get(device.getAddress());
            if (listener != null) {
                listener.onFailure(-1, "");
                updateConnectionState(0);
            }
        }

        @Override
        public void onConnectSkipped(@NonNull BluetoothDevice device, int psm, @NonNull BleL2capClient.ConnectSkipReason reason) {
            LogUtils.d(TAG, "onConnectSkipped deviceAddress: " + device.getAddress() + " reason: " + reason);
        }

        @Override
        public void onDisconnected(@NonNull BluetoothDevice device, int psm, @Nullable Throwable error) {
            LogUtils.d(TAG, "onDisconnected deviceAddress: " + device.getAddress());
            // Removing rather than reading ensures a GATT DISCONNECTED event for the same address
            // does not call the listener a second time.
            IActionListener<BluetoothDevice> disconnectListener = disconnectionActionListeners.remove(device.getAddress());
            if (disconnectListener != null) {
                disconnectListener.onSuccess(device);
                updateConnectionState(0);
                return;
            }
            // A disconnect nobody requested is reported to the connect listener as a failure.
            IActionListener listener = connectionActionListeners.get(device.getAddress());
            if (listener != null) {
                listener.onFailure(-1, "");
                updateConnectionState(0);
            }
        }

        @Override
        public void onConnected(@NonNull BluetoothDevice device, int psm) {
            LogUtils.d(TAG, "onConnected deviceAddress: " + device.getAddress());
            IActionListener listener = connectionActionListeners.get(device.getAddress());
            if (listener != null) {
                listener.onSuccess(device);
                updateConnectionState(2);
            }
            // Recorded even when no listener is registered, so writes and disconnectDevice can
            // still target this device.
            connectedDevice = device;
        }

        @Override
        public void onWriteFailed(@NonNull BluetoothDevice device, int psm) {
            if (failCallback != null) {
                failCallback.onRequestFailed(device, -4);
            }
        }

        @Override
        public void onWriteSuccess(@NonNull BluetoothDevice device, int psm, @NonNull byte[] data) {
            if (dataSentCallback != null) {
                dataSentCallback.onDataSent(device, new Data(data));
            }
        }
    }

    /**
     * Reports GATT-level events. Success for a connect is not reported here but by the L2CAP
     * onConnected after bonding.
     */
    private class BleConnectionCallback implements MultiGattClientManager.BleConnectionCallback {

        @Override
        public void onServicesDiscovered(@NonNull String deviceAddress, int status) {
            LogUtils.d(TAG, "onServicesDiscovered deviceAddress: " + deviceAddress + " status: " + status);
        }

        @Override
        public void onConnectionStateChanged(@NonNull BluetoothDevice device,
                                             @NonNull MultiGattClientManager.BleConnectState state,
                                             int status,
                                             boolean isManual) {
            LogUtils.d(TAG, "onConnectionStateChanged deviceAddress: " + device.getAddress() + " state: " + state + " status: " + status + " isManual: " + isManual);
            // Trace: disconnectDevice stored a listener, and the GATT layer reports DISCONNECTED.
            // The listener is removed, gets onSuccess, the state becomes 0, and the connect
            // listener is skipped.
            if (state == MultiGattClientManager.BleConnectState.DISCONNECTED) {
                IActionListener<BluetoothDevice> disconnectListener = disconnectionActionListeners.remove(device.getAddress());
                if (disconnectListener != null) {
                    disconnectListener.onSuccess(device);
                    updateConnectionState(0);
                    return;
                }
            }
            IActionListener listener = connectionActionListeners.get(device.getAddress());
            if (listener != null) {
                // CONNECTED is ignored because the connect only succeeds once L2CAP connects.
                // CONNECTING comes from a repeated connect while one is pending and gives code
                // -203 with state 1. DISCONNECTED and FAILED give -1 with state 0.
                if (state != MultiGattClientManager.BleConnectState.CONNECTED) {
                    if (state == MultiGattClientManager.BleConnectState.CONNECTING) {
                        listener.onFailure(-203, "");
                        updateConnectionState(1);
                    } else {
                        listener.onFailure(-1, "");
                        updateConnectionState(0);
                    }
                }
            }
        }
    }

    private class BondStateCallback implements MultiGattClientManager.BondStateCallback {

        @Override
        public void onBonded(@NonNull BluetoothDevice device) {
            LogUtils.d(TAG, "onBonded deviceAddress: " + device.getAddress());
            // The L2CAP stage starts only here, after the GATT manager has confirmed bonding.
            bleL2capClientManager = BleL2capClientManager.getInstanceWithCallback(context, new BleL2capClientManagerCallback());
            bleL2capClientManager.connectExclusive(device, false);
        }

        @Override
        public void onBondFailed(@NonNull String deviceAddress, boolean userCancelledOrFailedImmediately) {
            LogUtils.d(TAG, "onBondFailed deviceAddress: " + deviceAddress + " userCancelledOrFailedImmediately: " + userCancelledOrFailedImmediately);
        }
    }
}
