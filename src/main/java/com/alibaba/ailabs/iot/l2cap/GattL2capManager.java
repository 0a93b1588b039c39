/*
 * Connects to one BLE device in two stages: a GATT link used to discover services and obtain
 * bonding, then an L2CAP channel socket that carries all data. connectDevice opens GATT. The GATT
 * callback either starts L2CAP at once when the device is already bonded, or it triggers bonding,
 * after which bondStateReceiver starts L2CAP. ConnectThread opens the socket off the main thread
 * with up to three tries; onConnected then starts ConnectedThread, which reads into a buffer and
 * hands copies to dataReceivedCallback on the main thread. connectState (0, 1, 2) is mirrored per
 * address into L2capStateManager, and recycle tears down the receiver, socket and GATT.
 */
package com.alibaba.ailabs.iot.l2cap;

import aisble.callback.DataReceivedCallback;
import aisble.callback.DataSentCallback;
import aisble.callback.FailCallback;
import aisble.data.Data;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.ailabs.iot.aisbase.Constants;
import com.alibaba.ailabs.iot.aisbase.callback.IActionListener;
import com.alibaba.ailabs.iot.aisbase.utils.GmaConvertUtils;
import com.alibaba.ailabs.iot.aisbase.utils.ut.PairResultAnalysis;
import com.alibaba.ailabs.iot.aisbase.utils.ut.PairStage;
import com.alibaba.ailabs.iot.aisbase.utils.ut.TraceLog;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.baseutil.utils.SharedPreferencesUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * One instance tracks a single device at a time, and device, socket and both worker threads are
 * replaced on each connect. connectDevice and startL2capConnection are synchronized because the
 * GATT callback thread, the bond receiver and the main thread can all reach them.
 */
public class GattL2capManager {
    private static final String TAG = "GMA." + GattL2capManager.class.getSimpleName();

    // 0: disconnected, 1: connecting, 2: connected
    protected volatile int connectState = 0;
    /**
     * Counts L2CAP socket attempts, not GATT attempts. connectDevice resets it to 1 and
     * retryConnection increments it, so with maxRetryCount 3 the socket is tried at counts 1, 2
     * and 3 before onConnectFailed reports failure.
     */
    private int retryCount = 1;
    private int maxRetryCount = 3;

    private BluetoothDevice device;
    private BluetoothSocket socket;
    private ConnectThread connectThread;
    private ConnectedThread connectedThread;

    private DataReceivedCallback dataReceivedCallback;
    private IActionListener<BluetoothDevice> connectCallback;
    private IActionListener<BluetoothDevice> disconnectCallback;
    protected Context context;
    /**
     * Prevents registering bondStateReceiver twice or unregistering it while it is not registered;
     * volatile because recycle and connectDevice may run on different threads.
     */
    private volatile boolean receiverRegistered = false;
    /**
     * Monitor used only by recycle; connectDevice and startL2capConnection lock on this instead,
     * so recycle does not exclude them.
     */
    private final Object lock = new Object();

    /**
     * True while no GATT session is owned. connectDevice proceeds only while it is true and then
     * clears it; recycle, onConnectionLost and a give-up in connectGatt set it back. The GATT
     * disconnect handler also reads it to choose between closing and retrying.
     */
    volatile boolean gattDestroyed = true;
    /**
     * Makes the encrypted read and the delayed createBond in onServicesDiscovered happen once;
     * reset by recycle and by bond broadcasts other than bonded or bonding.
     */
    volatile boolean bondingTriggered = false;

    /**
     * Set by onPhyUpdate to 1251 when both directions run on LE 2M, else to 251.
     */
    protected int mtu = 1251;
    BluetoothGatt gatt;
    /**
     * GATT objects disconnected on purpose by recycle; the STATE_DISCONNECTED handler closes and
     * forgets these instead of retrying. It is a concurrent set because recycle adds from the
     * caller's thread while the handler removes on the main thread.
     */
    Set<BluetoothGatt> closingGatts = ConcurrentHashMap.newKeySet();
    private final BluetoothAdapter bluetoothAdapter= BluetoothAdapter.getDefaultAdapter();

    /**
     * All posted work runs on the main looper, so listener calls and data delivery made through it
     * arrive there.
     */
    final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The log shows the hash code so separate instances can be told apart in logs.
     */
    protected GattL2capManager() {
        LogUtils.d(TAG, "GattL2capManager construct, Current object " + Integer.toHexString(this.hashCode()));
    }

    /**
     * Reads the GMA_USE_SECURE_L2CAP preference on each call. Only the value 1 selects a secure
     * channel; the default 0 and any other value select an insecure one.
     */
    private boolean useSecureL2cap() {
        LogUtils.d(TAG, "GMA_USE_SECURE_L2CAP=" + (SharedPreferencesUtils.getInt("GMA_USE_SECURE_L2CAP", 0) == 1));
        return SharedPreferencesUtils.getInt("GMA_USE_SECURE_L2CAP", 0) == 1;
    }

    /**
     * Closes the input stream, output stream and socket in separate try blocks, so a failure on
     * one still lets the others close. ConnectedThread calls it after its read loop ends.
     */
    private void closeSocket() {
        if (socket != null) {
            try { socket.getInputStream().close(); } catch (Exception e) { e.printStackTrace(); }
            try { socket.getOutputStream().close(); } catch (Exception e) { e.printStackTrace(); }
            try { socket.close(); } catch (Exception e) { e.printStackTrace(); }
        }
    }

    /**
     * Builds a callback bound to one device and one attempt number, and each connectGatt call gets
     * a fresh one. The attempt is carried so that a drop can call connectGatt with attempt + 1.
     */
    private BluetoothGattCallback createGattCallback(final BluetoothDevice bluetoothDevice, final int attempt) {
        return new BluetoothGattCallback() {

            @Override
            public void onCharacteristicRead(@NonNull BluetoothGatt gatt, @NonNull BluetoothGattCharacteristic characteristic, @NonNull byte[] value, int status) {
                super.onCharacteristicRead(gatt, characteristic, value, status);
                // Only logged: the read exists to make the stack start pairing, and the bonded
                // result is handled by bondStateReceiver.
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    LogUtils.d(TAG, "step3: L2cap connect, Characteristic read succeeded (Bonding likely completed)");
                } else if (status == BluetoothGatt.GATT_INSUFFICIENT_AUTHENTICATION) {
                    LogUtils.d(TAG, "step3: L2cap connect, Triggered bonding (wait for user confirmation)...");
                }
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                super.onCharacteristicWrite(gatt, characteristic, status);
            }

            @Override
            public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
                super.onConnectionStateChange(gatt, status, newState);
                LogUtils.d(TAG, "step3: L2cap connect, connectGATT.onConnectionStateChange status:" + status + ", newState:" + newState);
                // Service discovery comes first; the MTU request and bonding follow in
                // onServicesDiscovered.
                if (newState == BluetoothGatt.STATE_CONNECTED) {
                    LogUtils.d(TAG, "step3: L2cap connect, onConnectionStateChange GATT connect success, discoverServices and createBond and setMTU");
                    PairResultAnalysis.getInstance().updateStage(bluetoothDevice.getAddress(), PairStage.SMP);
                    gatt.discoverServices();
                } else if (newState == BluetoothGatt.STATE_DISCONNECTED) {
                    LogUtils.e(TAG, "step3: L2cap connect, connectGatt failed");
                    GattKeepAlive.getInstance().clearGatt(gatt);
                    // The close-or-retry choice is made on the main thread after GattKeepAlive has
                    // let go of this gatt.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // A disconnect requested by recycle (gatt in closingGatts), or one
                            // after the session was given up, ends here with no retry. Otherwise
                            // the link dropped on its own. A drop on attempt 0 reconnects with
                            // attempt 1. A drop on attempt 1 calls connectGatt with 2, which
                            // reports failure using this status as the code.
                            if (closingGatts.contains(gatt) || gattDestroyed) {
                                LogUtils.e(TAG, "step3: L2cap connect, last gatt close.");
                                closingGatts.remove(gatt);
                                gatt.close();
                                GattL2capManager.this.gatt = null;
                            } else {
                                LogUtils.e(TAG, "step3: L2cap connect, connectGatt failed, retry again");
                                gatt.close();
                                connectGatt(bluetoothDevice, attempt + 1, status);
                            }
                        }
                    });
                } else {
                    LogUtils.d(TAG, "step3: L2cap connect, onConnectionStateChange status:" + status + ", newState:" + newState);
                }
            }

            @Override
            public void onDescriptorRead(@NonNull BluetoothGatt gatt, @NonNull BluetoothGattDescriptor descriptor, int status, @NonNull byte[] value) {
                super.onDescriptorRead(gatt, descriptor, status, value);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
                super.onDescriptorWrite(gatt, descriptor, status);
            }

            @Override
            public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
                super.onMtuChanged(gatt, mtu, status);
                LogUtils.d(TAG, "onMtuChanged, status=" + status + ", mtu=" + mtu);
            }

            @Override
            public void onPhyUpdate(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
                super.onPhyUpdate(gatt, txPhy, rxPhy, status);
                LogUtils.d(TAG, "onPhyUpdate, status=" + status + ", txPhy=" + txPhy + ", rxPhy=" + rxPhy);
                // A txPhy and rxPhy of 2 mean LE 2M. For example, status 0 with 2/2 gives 1251,
                // while status 0 with 1/2, or any failed status, gives 251.
                mtu = (status == 0 && txPhy == 2 && rxPhy == 2) ? 1251 : 251;
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt gatt, int status) {
                super.onServicesDiscovered(gatt, status);
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    return;
                }
                LogUtils.d(TAG, "step3: L2cap connect, connectGATT.onServicesDiscovered");
                // Requests an ATT MTU of 1245; the result only shows up in the onMtuChanged log.
                gatt.requestMtu(1245);

                for (BluetoothGattService service : gatt.getServices()) {
                    LogUtils.i(TAG, "Service discovered: " + service.getUuid());
                    for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                        LogUtils.i(TAG, "Characteristic discovered: " + characteristic.getUuid());
                        LogUtils.i(TAG, "properties: " + characteristic.getProperties());
                        LogUtils.i(TAG, "permissions: " + characteristic.getPermissions());
                    }
                }
                // Hands the gatt to GattKeepAlive before L2CAP or bonding starts; the disconnect
                // branch clears it again.
                GattKeepAlive.getInstance().setGatt(gatt);
                // When already bonded, L2CAP can start now. Otherwise L2CAP waits until
                // bondStateReceiver sees BOND_BONDED for this device.
                if (bluetoothDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
                    LogUtils.d(TAG, "step3: L2cap connect, connectGATT.onServicesDiscovered, device already bonded");
                    startL2capConnection(bluetoothDevice);
                } else {
                    LogUtils.d(TAG, "step3: L2cap connect, connectGATT.onServicesDiscovered, Requesting bonding...");
                    BluetoothGattService service = gatt.getService(Constants.GMA_THIRD_SERVICE_SECURITY);
                    BluetoothGattCharacteristic characteristic = service != null
                            ? service.getCharacteristic(Constants.GMA_THIRD_SERVICE_SECURITY_CHARACTERISTIC) : null;
                    // Reading the GMA security characteristic is meant to make the stack pair on
                    // demand. If the device is still BOND_NONE after 5000 ms, createBond is called
                    // directly as a fallback. Throwables are swallowed so a refused call does not
                    // crash the callback.
                    if (characteristic != null) {
                        LogUtils.d(TAG, "step3: L2cap connect, connectGATT.onServicesDiscovered, Attempting to read encrypted characteristic to trigger bonding...");
                        // Stops a second discovery in the same session from repeating the read and
                        // the timer.
                        if (!bondingTriggered) {
                            bondingTriggered = true;
                            gatt.readCharacteristic(characteristic);
                            mainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (gatt.getDevice().getBondState() == BluetoothDevice.BOND_NONE) {
                                        LogUtils.d(TAG, "step3: L2cap connect, connectGATT.onServicesDiscovered, Attempting to createBond...");
                                        try {
                                            gatt.getDevice().createBond();
                                        } catch (Throwable ex) {
                                            ex.printStackTrace();
                                        }
                                    }
                                }
                            }, 5000);
                        }
                    } else {
                        // Without that characteristic, pairing is requested directly, and the next
                        // step again waits on the bond broadcast.
                        LogUtils.e(TAG, "step3: L2cap connect, connectGATT.onServicesDiscovered, No encrypted characteristic found, createBond");
                        try {
                            gatt.getDevice().createBond();
                        } catch (Throwable ex) {
                            ex.printStackTrace();
                        }
                    }
                }
            }
        };
    }

    @SuppressLint("MissingPermission")
    final void connectGatt(BluetoothDevice bluetoothDevice, int attempt, int errorCode) {
        LogUtils.d(TAG, "step3: L2cap connect, connectGATT first, bluetoothDevice=" + (bluetoothDevice != null ? "not null" : "null"));
        if (bluetoothDevice == null) {
            return;
        }
        if (attempt > 1) {
            LogUtils.d(TAG, "step3: L2cap connect, connectGATT retry times reached max.");
            gattDestroyed = true;
            setConnectState(bluetoothDevice, 0);
            if (connectCallback != null) {
                connectCallback.onFailure(errorCode, "Connect gatt failed");
            }
            return;
        }
        gatt = bluetoothDevice.connectGatt(context, false, createGattCallback(bluetoothDevice, attempt),
                BluetoothDevice.TRANSPORT_LE, BluetoothDevice.PHY_LE_2M_MASK);
    }

    /**
     * Creates a channel for the given PSM on device, secure or insecure per the preference,
     * without connecting it. Returns null on any exception, which ConnectThread.run turns into a
     * -200 failure.
     */
    private BluetoothSocket createL2capSocket(int psm) {
        try {
            return useSecureL2cap() ? device.createL2capChannel(psm) : device.createInsecureL2capChannel(psm);
        } catch (Exception e) {
            LogUtils.e(TAG, e.toString());
            return null;
        }
    }

    /**
     * Runs on the connect thread. While retryCount is below maxRetryCount, a new ConnectThread
     * starts at once with no delay. After the third failure, the listener gets code and msg on the
     * main thread, and state 0 is published, which lets a later startL2capConnection for this
     * address proceed.
     */
    private void onConnectFailed(BluetoothDevice device, int code, String msg) {
        LogUtils.d(TAG, "Connect failed");
        if (retryCount < maxRetryCount) {
            retryConnection();
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (connectCallback != null) {
                        connectCallback.onFailure(code, msg);
                    }
                    setConnectState(device, 0);
                }
            });
        }
    }

    @SuppressLint("MissingPermission")
    private void onConnectionLost(BluetoothDevice device) {
        LogUtils.d(TAG, "Lost Connection");
        setConnectState(device, 0);
        gattDestroyed = true;
        L2capStateManager.getInstance().dumpStates();
    }

    /**
     * The read buffer is reused by the next read, so only the first size bytes are copied before
     * posting. For example, a 20-byte read into the 102400-byte buffer posts a 20-byte array. Data
     * is dropped when no callback is set.
     */
    private void dispatchReceivedData(byte[] data, int size) {
        if (dataReceivedCallback != null) {
            byte[] dataCopy = Arrays.copyOfRange(data, 0, size);
            mainHandler.post(new GattL2capManager.ReceiveOnMainThread(dataCopy));
        }
    }

    static String getTag() {
        return TAG;
    }

    /**
     * Starts the socket at most once per device. It returns when L2capStateManager already records
     * connecting (1) or connected (2) for the address, or when this instance's connectState is 1
     * or 2. It sets state 1 after the connect thread has started.
     */
    final synchronized void startL2capConnection(BluetoothDevice bluetoothDevice) {
        L2capStateManager l2capStateManager = L2capStateManager.getInstance();
        l2capStateManager.dumpStates();
        boolean needConnect = true;
        if (l2capStateManager.hasState(bluetoothDevice.getAddress())) {
            int status = l2capStateManager.getState(bluetoothDevice.getAddress());
            LogUtils.d(TAG, "setp3: L2cap connect, address: " + bluetoothDevice.getAddress() + " state " + status);
            if (status == 1 || status == 2) {
                needConnect = false;
            }
        }

        if (!needConnect) {
            LogUtils.d(TAG, "setp3: L2cap connect, address: " + bluetoothDevice.getAddress() + " don't connect");
            return;
        }

        if (connectState == 1 || connectState == 2) {
            LogUtils.d(TAG, "step3: L2cap has connecting or connected, not Start L2cap connection thread...");
            return;
        }
        LogUtils.d(TAG, "step3: L2cap connect, Start L2cap connection thread...");
        LogUtils.d(TAG, "setp3: L2cap connect, Current object " + Integer.toHexString(this.hashCode()));
        PairResultAnalysis.getInstance().updateStage(bluetoothDevice.getAddress(), PairStage.L2CAP);
        connectThread = new GattL2capManager.ConnectThread(bluetoothDevice);
        connectThread.start();
        setConnectState(bluetoothDevice, 1);
    }

    /**
     * Runs on the failing connect thread and reuses the device stored by connectDevice; the new
     * ConnectThread creates a fresh socket in its constructor.
     */
    private void retryConnection() {
        LogUtils.d(TAG, "retry start connection thread...");
        retryCount++;
        connectThread = new GattL2capManager.ConnectThread(device);
        connectThread.start();
    }

    /**
     * Proceeds only while gattDestroyed is true and clears it before the state checks, so a repeat
     * call during a session returns without calling the listener. If already connected, the
     * listener succeeds at once; if connecting, it fails with -203. Otherwise the bond receiver is
     * registered once, retry counting is reset, device and listener are stored, and GATT opens
     * with attempt 0.
     */
    public synchronized void connectDevice(BluetoothDevice bluetoothDevice, IActionListener<BluetoothDevice> listener) {
        LogUtils.d(TAG, "step3: GattL2capManager, connect, this.mConnectState=" + this.connectState + ", mReceiverRegister=" + receiverRegistered + ", isGattDestory=" + gattDestroyed);
        if (!gattDestroyed) {
            return;
        }
        gattDestroyed = false;
        PairResultAnalysis.getInstance().updateStage(bluetoothDevice.getAddress(), PairStage.GATT);
        if (connectState == 2) {
            if (listener != null) {
                listener.onSuccess(bluetoothDevice);
            }

            return;
        }


        if (connectState == 1) {
            //正在连接
            if (listener != null) {
                listener.onFailure(-203, "");
            }
            return;
        }

        // Registration errors are swallowed; receiverRegistered then stays false and the next call
        // tries again.
        if (!receiverRegistered && context != null) {
            try {
                LogUtils.d(TAG, "step3: GattL2capManager, registerReceiver, ACTION_BOND_STATE_CHANGED");
                context.registerReceiver(bondStateReceiver, new IntentFilter(BluetoothDevice.ACTION_BOND_STATE_CHANGED));
                receiverRegistered = true;
            } catch (Exception e) {
            }
        }

        retryCount = 1;
        this.device = bluetoothDevice;
        this.connectCallback = listener;
        connectGatt(bluetoothDevice, 0, 0);
    }

    @SuppressLint("MissingPermission")
    public void disconnectDevice(final IActionListener<BluetoothDevice> listener) {
        LogUtils.d(TAG, "step3: GattL2capManager, disconnect");
        this.disconnectCallback = listener == null ? new IActionListener<BluetoothDevice>() {
            @Override
            public void onSuccess(BluetoothDevice t) {

            }

            @Override
            public void onFailure(int code, String msg) {

            }

        } : listener;
        recycle();
        if (disconnectCallback != null) {
            disconnectCallback.onSuccess(this.device);
            disconnectCallback = null;
        }
    }

    /**
     * Reads connectState, which setConnectState has just set to this value. When it is 0 and a
     * disconnect listener is still pending, that listener gets success once and is cleared.
     */
    public void onConnectStateChanged(int state) {
        if (connectState == 0) {
            if (disconnectCallback != null) {
                disconnectCallback.onSuccess(this.device);
                disconnectCallback = null;
            }
        }
    }

    /**
     * Runs on the main thread once the socket has connected. connectThread is normally already
     * null, because ConnectThread.run clears it before posting. Any earlier reader is cancelled so
     * that only one thread reads. State 2 is published, connectCallback gets the stored device,
     * and a map of the address (or "null") to 31 goes to the default EventBus under
     * EVENT_BUS_TAG_BIND_PROGRESS.
     */
    protected void onConnected(BluetoothSocket socket, BluetoothDevice bluetoothDevice, String platformName) {
        if (connectThread != null) {
            connectThread.closeSocket();
            connectThread = null;
        }
        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }
        LogUtils.d(TAG, "step3 l2cap connect: create connected thread...");
        connectedThread = new ConnectedThread(bluetoothDevice, socket, platformName);
        connectedThread.start();
        setConnectState(bluetoothDevice, 2);
        if (connectCallback != null) {
            connectCallback.onSuccess(device);
        }
        L2capStateManager.getInstance().dumpStates();
        String addressStr = bluetoothDevice != null ? bluetoothDevice.getAddress() : "null";
        HashMap<String, Integer> data = new HashMap<>();
        data.put(addressStr, 31);
        EventBus.getDefault().p("EVENT_BUS_TAG_BIND_PROGRESS", data);
    }

    /**
     * When the stored device's address matches, this instance is at 0 and the reported state is
     * connected, connectDevice is called 1200 ms later with no listener. connectDevice still
     * ignores that call unless gattDestroyed is true.
     */
    public void onConnectionStateChange(BluetoothDevice bluetoothDevice, int state) {
        LogUtils.d(TAG, "Received connection state changed: " + state + ", current connection state: " + this.connectState);
        if (device != null && device.getAddress().equals(bluetoothDevice.getAddress()) && connectState == 0 && state == BluetoothGatt.STATE_CONNECTED) {
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    connectDevice(device, null);
                }
            }, 1200);
        }
    }

    @SuppressLint("MissingPermission")
    public void recycle() {
        LogUtils.d("Core", "GattL2capManager->recycle");
        synchronized(this.lock) {
            if (this.receiverRegistered && this.context != null) {
                try {
                    this.context.unregisterReceiver(this.bondStateReceiver);
                    this.receiverRegistered = false;
                } catch (Exception e) {
                }
            }

            if (this.connectedThread != null) {
                this.connectedThread.cancel();
            }

            if (this.socket != null) {
                if (this.connectedThread != null) {
                    this.connectedThread.cancel();
                }

                try {
                    this.socket.getInputStream().close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    this.socket.getOutputStream().close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                try {
                    this.socket.close();
                } catch (Exception e) {
                    e.printStackTrace();
                    // A failed socket close is reported to the disconnect listener with -200, and
                    // the listener is cleared.
                    this.disconnectCallback.onFailure(-200, e.toString());
                    this.disconnectCallback = null;
                }
            }
            try {
                if (gatt != null) {
                    LogUtils.d(TAG, "step3: GattL2capManager, disconnect gatt");
                    gatt.disconnect();
                    closingGatts.add(gatt);
                    gattDestroyed = true;
                }
                bondingTriggered = false;
            } catch (Exception ignored) {

            }
        }
    }

    public void setDataReceivedCallback(DataReceivedCallback dataReceivedCallback) {
        this.dataReceivedCallback = dataReceivedCallback;
    }

    /**
     * Only setter of connectState. It assigns the value, lets onConnectStateChanged notify a
     * pending disconnect listener, and publishes the value under the address in L2capStateManager,
     * which startL2capConnection checks. A null device updates only this instance.
     */
    protected void setConnectState(BluetoothDevice bluetoothDevice, int state) {
        this.connectState = state;
        this.onConnectStateChanged(state);
        L2capStateManager l2capStateManager = L2capStateManager.getInstance();
        if (bluetoothDevice != null) {
            l2capStateManager.putState(bluetoothDevice.getAddress(), state);
        }
    }


    /**
     * Registered in connect2. ACTION_BOND_STATE_CHANGED is broadcast for every device, so L2CAP
     * is only started when the address matches device.
     */
    private final BroadcastReceiver bondStateReceiver = new BroadcastReceiver() {
        @SuppressLint("MissingPermission")
        public void onReceive(Context context, Intent intent) {
            LogUtils.d(TAG, "step3: GattL2capManager, bluetoothBondReceiver, action: " + intent.getAction());
            if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(intent.getAction())) {

                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
                String name = device.getName();
                String address = device.getAddress();
                LogUtils.d(TAG, "step3: GattL2capManager, bluetoothBondReceiver, name:" + name + ", address:" + address);

                if (state == BluetoothDevice.BOND_BONDED) {
                    LogUtils.d(TAG, "step3: GattL2capManager, bluetoothBondReceiver, 完成配对");
                    try {
                        LogUtils.d(TAG, "step3: GattL2capManager, bluetoothBondReceiver, Start L2cap connection thread...");
                        if (GattL2capManager.this.device != null && address.equals(GattL2capManager.this.device.getAddress())) {
                            startL2capConnection(device);
                        }

                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                } else if (device.getBondState() == BluetoothDevice.BOND_BONDING) {
                    LogUtils.d(TAG, "step3: GattL2capManager, bluetoothBondReceiver 正在配对");
                } else if (device.getBondState() == BluetoothDevice.BOND_NONE) {
                    bondingTriggered = false;
                    LogUtils.d(TAG, "step3: GattL2capManager, bluetoothBondReceiver 取消配对");
                } else {
                    bondingTriggered = false;
                    LogUtils.d(TAG, "step3: GattL2capManager, bluetoothBondReceiver 结束配对");
                }

            }
        }
    };
    /**
     * Owns the reading side of the connected socket and serialises writes. It loops until read
     * returns a negative length or throws, including when cancel closes the socket. It then closes
     * the manager's socket and posts onConnectionLost.
     */
    private class ConnectedThread extends Thread {
        private final InputStream inputStream;
        private final OutputStream outputStream;
        private volatile boolean running;
        private final BluetoothDevice device;
        private final BluetoothSocket socket;

        /**
         * Stream lookup errors are only logged and leave the streams null; as a daemon the thread
         * does not hold up JVM exit.
         */
        ConnectedThread(BluetoothDevice bluetoothDevice, BluetoothSocket socket, String platformName) {
            this.device = bluetoothDevice;
            this.socket = socket;
            InputStream in = null;
            OutputStream out = null;

            try {
                in = socket.getInputStream();
                out = socket.getOutputStream();
            } catch (Exception e) {
                LogUtils.e(GattL2capManager.getTag(), e.toString());
            }
            this.inputStream = in;
            this.outputStream = out;
            setDaemon(true);
            setName("L2cap-read-thread");
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_FOREGROUND);
        }

        /**
         * Clearing running alone would not free a thread blocked in read, so the socket is closed
         * too, which makes read throw and ends the loop.
         */
        void cancel() {
            running = false;

            try {
                if(this.socket != null) {
                    socket.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * synchronized so that writes from different threads reach the stream whole and in order.
         * Success is reported after write returns; any exception becomes failCallback code -4.
         */
        synchronized void write(byte[] bytes, DataSentCallback SentCallback, FailCallback failCallback) {
            try {
                if(this.outputStream != null) {
                    this.outputStream.write(bytes);
                }
                if (SentCallback != null) {
                    SentCallback.onDataSent(device, new Data(bytes));
                }
            } catch (Exception e) {
                LogUtils.e(GattL2capManager.getTag(), "Write error(" + e.toString() + ")");
                failCallback.onRequestFailed(device, -4);
            }
        }

        public void run() {
            // One 102400-byte buffer serves every read; dispatchReceivedData copies out each
            // chunk.
            byte[] buf = new byte[102400];
            running = true;
            String message = "";
            int errorCode = 0;

            while (running) {
                try {
                    int readLength = this.inputStream.read(buf);
                    // A negative length means end of stream. It is kept as errorCode, and a
                    // message is set so the disconnect trace is sent.
                    if (readLength < 0) {
                        LogUtils.i(GattL2capManager.getTag(), "L2cap Receive " + readLength + " end.");
                        running = false;
                        message = "L2cap read error.";
                        errorCode = readLength;
                        continue;
                    }
                    GattL2capManager.this.dispatchReceivedData(buf, readLength);
                } catch (Exception e) {
                    LogUtils.e("Read error(" + e.toString() + ")");
                    running = false;
                    message = e.getMessage();
                }
            }

            if (!TextUtils.isEmpty(message)) {
                TraceLog.getInstance().sendRuntimeDisconnectTrace(errorCode, message);
            }
            // Closes the manager's socket field, then posts onConnectionLost so the state reset
            // happens on the main thread.
            GattL2capManager.this.closeSocket();
            GattL2capManager.this.mainHandler.post(new Runnable() {
                public void run() {
                    GattL2capManager.this.onConnectionLost(device);
                }
            });
        }
    }

    /**
     * Connects one socket off the main thread. Its constructor runs on the caller's thread and
     * replaces the manager's socket field, so every attempt, retries included, uses a new socket.
     */
    private class ConnectThread extends Thread{
        private final BluetoothDevice device;
        private String detail;

        ConnectThread(BluetoothDevice bluetoothDevice) {
            LogUtils.d(GattL2capManager.getTag(), "step3 l2cap connect: create connect thread...");
            GattL2capManager.this.socket = GattL2capManager.this.createL2capSocket(Constants.L2CAP_PSM);
            this.device = bluetoothDevice;
        }

        void closeSocket(){
            try {
                GattL2capManager.this.socket.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        public void run() {
            // Discovery is cancelled first because an ongoing scan slows connection setup.
            GattL2capManager.this.bluetoothAdapter.cancelDiscovery();
            if (GattL2capManager.this.socket == null) {
                GattL2capManager.this.onConnectFailed(device, -200, "Create socket failed");
            } else {
                try {
                    LogUtils.d(getTag(), "step3 l2cap connect: start connect...");
                    GattL2capManager.this.socket.connect();
                } catch (IOException e) {
                    LogUtils.e(GattL2capManager.getTag(), e.toString());
                    try {
                        GattL2capManager.this.socket.close();
                    } catch (Exception closeError) {
                        LogUtils.e(GattL2capManager.getTag(), closeError.toString());
                    }

                    GattL2capManager.this.onConnectFailed(this.device, -200, e.toString());
                    return;
                } catch (NullPointerException e) {
                    LogUtils.e(GattL2capManager.getTag(), e.toString());
                    GattL2capManager.this.onConnectFailed(this.device, -200, e.toString());
                    return;
                }

                // Cleared under the manager's monitor, the same one that startL2capConnection and
                // connectDevice hold.
                synchronized(GattL2capManager.this) {
                    GattL2capManager.this.connectThread = null;
                }

                // onConnected runs on the main thread with the manager's current socket field, and
                // detail is passed as the platform name.
                GattL2capManager.this.mainHandler.post(new Runnable() {
                    public void run() {
                        GattL2capManager manager = GattL2capManager.this;
                        manager.onConnected(manager.socket, ConnectThread.this.device, detail);
                    }
                });
            }
        }
    }

    /**
     * Carries one copied chunk to the main thread; the callback receives it with the manager's
     * device field as read when it runs.
     */
    class ReceiveOnMainThread implements Runnable {
        private byte[] data;

        private ReceiveOnMainThread(byte[] message) {
            this.data = message;
        }

        public void run() {
            LogUtils.v(GattL2capManager.getTag(), "【接收数据】【原始数据】Received data length=" + this.data.length + ", Received data(" + GmaConvertUtils.bytesToHexString(this.data) + ")");
            GattL2capManager.this.dataReceivedCallback.onDataReceived(GattL2capManager.this.device, new Data(this.data));
        }
    }

    /**
     * Accepts data only while connected: any state other than 2 fails with -1, and a missing
     * reader fails with -4. The write itself then runs on the calling thread and blocks there.
     */
    public void write(byte[] data, DataSentCallback sentCallback, FailCallback failCallback) {
        if (connectState != 2) {
            failCallback.onRequestFailed(device, -1);
            return;
        }
        if (connectedThread == null) {
            failCallback.onRequestFailed(device, -4);
            return;
        }
        connectedThread.write(data, sentCallback, failCallback);
    }

    public int getConnectionState() {
        return 1251;
    }

    public BluetoothDevice getBluetoothDevice() {
        return device;
    }
}
