/*
 * Drives one BLE GATT client connection and the plugins that talk over it. connect opens the GATT
 * client. The callbacks then go from services discovered, through an MTU request, to onLinkReady,
 * which binds each plugin whose services are present, reports CONNECTED and starts those plugins.
 * Writes and notification enables wait in a queue, one at a time: a new operation starts only
 * after the callback of the previous one, or its immediate failure, calls completeOperation. Every
 * GATT callback except notifications is reposted to the main-thread handler, so the queue state,
 * pendingCompletion and writeStatus change on that thread only.
 */
package com.alibaba.ailabs.iot.gattlibrary.channel;

import aisble.callback.DataReceivedCallback;
import aisble.callback.DataSentCallback;
import aisble.callback.FailCallback;
import aisble.data.Data;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.ailabs.iot.aisbase.callback.IActionListener;
import com.alibaba.ailabs.iot.aisbase.callback.ICastEventListener;
import com.alibaba.ailabs.iot.aisbase.callback.ITransmissionLayerCallback;
import com.alibaba.ailabs.iot.aisbase.channel.ITransmissionLayer;
import com.alibaba.ailabs.iot.aisbase.channel.LayerState;
import com.alibaba.ailabs.iot.aisbase.channel.TransmissionLayer;
import com.alibaba.ailabs.iot.aisbase.dispatcher.CommandResponseDispatcher;
import com.alibaba.ailabs.iot.aisbase.exception.UnsupportedLayerException;
import com.alibaba.ailabs.iot.aisbase.exception.UnsupportedPluginTypeException;
import com.alibaba.ailabs.iot.aisbase.plugin.IPlugin;
import com.alibaba.ailabs.iot.gattlibrary.plugin.AISBluetoothGattPluginBase;
import com.alibaba.wow.baseutil.utils.LogUtils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * GATT link to one BLE device. GATT operations run one at a time from a queue; notifications of a
 * characteristic go to the callback set for it. Once services are found, every plugin whose
 * characteristics are present is bound to this layer and started.
 */
@SuppressLint("MissingPermission")
public class GattTransmissionLayer extends BluetoothGattCallback implements ITransmissionLayer {
    private static final String TAG = "GMA.GattTransmissionLayer";
    /**
     * Standard Client Characteristic Configuration descriptor, written to switch notifications or
     * indications on.
     */
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * Asked for after service discovery; if granted in full, the payload becomes 247 - 3 = 244
     * bytes.
     */
    private static final int REQUESTED_MTU = 247;

    private final Context context;
    /**
     * All queue steps and reposted GATT callbacks run on the main looper, which serializes them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One dispatcher per name, created on first request and reset at each disconnect.
     */
    private final Map<String, CommandResponseDispatcher> dispatchers = new HashMap<>();
    /**
     * One callback per characteristic UUID; a later with() for the same UUID replaces the earlier
     * one.
     */
    private final Map<UUID, DataReceivedCallback> notificationCallbacks = new HashMap<>();
    private final List<ICastEventListener> castEventListeners = new ArrayList<>();
    /**
     * Plugins in registration order; each connection binds those the device supports.
     */
    private final List<AISBluetoothGattPluginBase> plugins = new ArrayList<>();
    private final ArrayDeque<Runnable> operations = new ArrayDeque<>();
    /**
     * True from the start of an operation until completeOperation runs, and reset when the link
     * drops, so the queue never stalls across a disconnect.
     */
    private boolean operationRunning;
    /**
     * Completion of the write in flight; there is at most one, because the queue runs one
     * operation at a time.
     */
    private Runnable pendingCompletion;
    /**
     * Status of the latest write, stored before pendingCompletion runs so that it can choose
     * success or failure.
     */
    private int writeStatus;

    private ITransmissionLayerCallback callback;
    private IActionListener<BluetoothDevice> connectListener;
    private IActionListener<BluetoothDevice> disconnectListener;
    private BluetoothGatt gatt;
    private BluetoothDevice device;
    private volatile int connectState = BluetoothProfile.STATE_DISCONNECTED;
    /** ATT payload size: the negotiated MTU less the 3-byte ATT header. */
    private volatile int mtu = 20;
    /**
     * Rolling counter returned by getCommandType.
     */
    private byte sequence = 0;

    public GattTransmissionLayer(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** Returned by setNotificationCallback: routes the characteristic's notifications. */
    public class NotificationRoute {
        private final BluetoothGattCharacteristic characteristic;

        NotificationRoute(BluetoothGattCharacteristic characteristic) {
            this.characteristic = characteristic;
        }

        /**
         * A null characteristic is ignored and no callback is registered.
         */
        public void with(DataReceivedCallback receivedCallback) {
            if (characteristic != null) {
                notificationCallbacks.put(characteristic.getUuid(), receivedCallback);
            }
        }
    }

    /** A GATT operation that runs once enqueued. */
    public class Request {
        private final Runnable operation;

        Request(Runnable operation) {
            this.operation = operation;
        }

        /**
         * Each call queues the operation again, so calling it twice runs it twice.
         */
        public void enqueue() {
            enqueueOperation(operation);
        }
    }

    public NotificationRoute setNotificationCallback(BluetoothGattCharacteristic characteristic) {
        return new NotificationRoute(characteristic);
    }

    public Request enableNotifications(BluetoothGattCharacteristic characteristic) {
        // Only builds the request; nothing is written until enqueue() is called on it.
        return new Request(() -> writeClientConfig(characteristic, BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE));
    }

    public Request enableIndications(BluetoothGattCharacteristic characteristic) {
        return new Request(() -> writeClientConfig(characteristic, BluetoothGattDescriptor.ENABLE_INDICATION_VALUE));
    }

    /**
     * Queues a write of data to the characteristic with the given write type; one of the callbacks
     * is called when it is done.
     */
    public void writeCharacteristic(BluetoothGattCharacteristic characteristic, int writeType, byte[] data,
                                    DataSentCallback sentCallback, FailCallback failCallback) {
        // Runs in queue order, so a write never overlaps another GATT operation.
        enqueueOperation(() -> {
            BluetoothGatt g = gatt;
            // When the link is not up, the write fails at once with GATT_FAILURE and frees the
            // queue for the next operation.
            if (g == null || characteristic == null || connectState != BluetoothProfile.STATE_CONNECTED) {
                if (failCallback != null) failCallback.onRequestFailed(device, BluetoothGatt.GATT_FAILURE);
                completeOperation();
                return;
            }
            characteristic.setWriteType(writeType);
            characteristic.setValue(data);
            // Set before the write is issued, so onCharacteristicWrite finds it when it runs on
            // the handler.
            pendingCompletion = () -> {
                if (writeStatus == BluetoothGatt.GATT_SUCCESS) {
                    if (sentCallback != null) sentCallback.onDataSent(device, new Data(data));
                } else if (failCallback != null) {
                    failCallback.onRequestFailed(device, writeStatus);
                }
            };
            // A refused write gets no onCharacteristicWrite, so the completion is dropped and the
            // queue freed here; otherwise every later operation would wait forever.
            if (!g.writeCharacteristic(characteristic)) {
                pendingCompletion = null;
                if (failCallback != null) failCallback.onRequestFailed(device, BluetoothGatt.GATT_FAILURE);
                completeOperation();
            }
        });
    }

    private void writeClientConfig(BluetoothGattCharacteristic characteristic, byte[] value) {
        BluetoothGatt g = gatt;
        BluetoothGattDescriptor descriptor = characteristic == null ? null : characteristic.getDescriptor(CLIENT_CONFIG);
        // If the descriptor is missing or local enabling fails, the operation just ends and the
        // caller is not told.
        if (g == null || descriptor == null || !g.setCharacteristicNotification(characteristic, true)) {
            completeOperation();
            return;
        }
        descriptor.setValue(value);
        // A refused descriptor write gets no onDescriptorWrite callback, so the queue is freed
        // here.
        if (!g.writeDescriptor(descriptor)) {
            completeOperation();
        }
    }

    private void enqueueOperation(Runnable operation) {
        // May be called from any thread; the deque is only touched on the main thread.
        handler.post(() -> {
            operations.add(operation);
            runNextOperation();
        });
    }

    private void runNextOperation() {
        if (operationRunning || operations.isEmpty()) {
            return;
        }
        operationRunning = true;
        // poll is safe here because emptiness was checked above.
        operations.poll().run();
    }

    private void completeOperation() {
        // Posted so that the next operation starts after the current callback returns, not nested
        // inside it.
        handler.post(() -> {
            operationRunning = false;
            runNextOperation();
        });
    }

    @Override
    public void connect(BluetoothDevice bluetoothDevice, IActionListener<BluetoothDevice> listener) {
        // Already connected: succeeds at once with the given device, without comparing it to the
        // connected one.
        if (connectState == BluetoothProfile.STATE_CONNECTED) {
            if (listener != null) listener.onSuccess(bluetoothDevice);
            return;
        }
        if (connectState == BluetoothProfile.STATE_CONNECTING) {
            // A second connect during a connection attempt fails with -203 and leaves the first
            // listener in place.
            if (listener != null) listener.onFailure(-203, "connecting");
            return;
        }
        device = bluetoothDevice;
        connectListener = listener;
        updateState(BluetoothProfile.STATE_CONNECTING);
        // autoConnect false makes a direct attempt; TRANSPORT_LE keeps a dual-mode device on LE.
        gatt = bluetoothDevice.connectGatt(context, false, this, BluetoothDevice.TRANSPORT_LE);
        if (gatt == null) {
            updateState(BluetoothProfile.STATE_DISCONNECTED);
            failConnect(-1, "connectGatt failed");
        }
    }

    @Override
    public void disconnect(IActionListener<BluetoothDevice> listener) {
        BluetoothGatt g = gatt;
        // With no client or no link there is nothing to wait for, so success is reported at once.
        if (g == null || connectState == BluetoothProfile.STATE_DISCONNECTED) {
            if (listener != null) listener.onSuccess(device);
            return;
        }
        // Answered in onConnectionStateChange when the DISCONNECTED event arrives.
        disconnectListener = listener;
        updateState(BluetoothProfile.STATE_DISCONNECTING);
        g.disconnect();
    }

    private void failConnect(int code, String desc) {
        IActionListener<BluetoothDevice> listener = connectListener;
        // Cleared before the call, so a connect listener hears at most one outcome.
        connectListener = null;
        if (listener != null) listener.onFailure(code, desc);
    }

    private void updateState(int state) {
        connectState = state;
        if (callback != null) {
            callback.onConnectionStateUpdate(device, state);
        }
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
        handler.post(() -> {
            // A good STATE_CONNECTED only starts discovery; other connected or connecting events
            // with an error status are ignored.
            if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                // Connected is reported once services are found and plugins are bound.
                if (!g.discoverServices()) {
                    g.disconnect();
                }
                return;
            }
            if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                g.close();
                // A late event from a client that a newer connect replaced is closed but leaves
                // the current client and state alone.
                boolean current = g == gatt;
                if (current) gatt = null;
                // Ends the operation in flight; the write completion then fails with GATT_FAILURE,
                // and queued operations run and fail fast without a client.
                operationRunning = false;
                Runnable completion = pendingCompletion;
                pendingCompletion = null;
                writeStatus = BluetoothGatt.GATT_FAILURE;
                if (completion != null) completion.run();
                runNextOperation();
                // Back to the default 20-byte payload until the next MTU exchange.
                mtu = 20;
                for (CommandResponseDispatcher dispatcher : dispatchers.values()) {
                    dispatcher.reset();
                }
                // Only has an effect while the connect listener is still waiting, that is, when
                // the link dropped before onLinkReady.
                if (current) failConnect(status, "disconnected, status " + status);
                IActionListener<BluetoothDevice> listener = disconnectListener;
                disconnectListener = null;
                // The state is reported before the disconnect listener hears success, so the
                // listener already sees DISCONNECTED.
                if (current) updateState(BluetoothProfile.STATE_DISCONNECTED);
                if (listener != null) listener.onSuccess(device);
            }
        });
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt g, int status) {
        handler.post(() -> {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                g.disconnect();
                return;
            }
            // If the MTU request cannot be sent, the link goes ready with the current payload
            // size; otherwise onMtuChanged continues.
            if (!g.requestMtu(REQUESTED_MTU)) {
                onLinkReady(g);
            }
        });
    }

    @Override
    public void onMtuChanged(BluetoothGatt g, int newMtu, int status) {
        handler.post(() -> {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // For example, a granted 247 gives 244; on failure the previous value stays.
                mtu = newMtu - 3;
            }
            onLinkReady(g);
        });
    }

    private void onLinkReady(BluetoothGatt g) {
        // Runs only during a connect attempt, so a late MTU callback, or one after disconnect()
        // moved the state on, does not report a second connection.
        if (connectState != BluetoothProfile.STATE_CONNECTING) {
            return;
        }
        List<AISBluetoothGattPluginBase> bound = new ArrayList<>();
        for (AISBluetoothGattPluginBase plugin : plugins) {
            if (bindPlugin(g, plugin)) {
                bound.add(plugin);
            }
        }
        // Plugins are bound first, then the state and the listener see CONNECTED, and only then do
        // plugins start, so their first traffic meets a connected layer.
        updateState(BluetoothProfile.STATE_CONNECTED);
        IActionListener<BluetoothDevice> listener = connectListener;
        connectListener = null;
        if (listener != null) listener.onSuccess(device);
        for (AISBluetoothGattPluginBase plugin : bound) {
            plugin.start();
        }
    }

    private boolean bindPlugin(BluetoothGatt g, AISBluetoothGattPluginBase plugin) {
        // The plugin checks the discovered services itself; an unsupported plugin stays registered
        // and is tried again on the next connection.
        if (!plugin.isRequiredServiceSupported(g)) {
            LogUtils.w(TAG, "plugin " + plugin.getClass().getSimpleName() + " not supported by device");
            return false;
        }
        try {
            plugin.setTransmissionLayer(this);
            return true;
        } catch (UnsupportedLayerException e) {
            LogUtils.e(TAG, "bind plugin failed: " + e);
            return false;
        }
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
        handler.post(() -> {
            Runnable completion = pendingCompletion;
            pendingCompletion = null;
            // Stored before the completion runs, because the completion reads it to choose
            // sentCallback or failCallback.
            writeStatus = status;
            if (completion != null) {
                completion.run();
            }
            completeOperation();
        });
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
        // Descriptor writes carry no per-request callback; the only step is to free the queue, and
        // completeOperation posts to the handler itself.
        completeOperation();
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
        // Runs on the thread that delivers the GATT callback, not on the handler.
        byte[] value = characteristic.getValue();
        DataReceivedCallback receivedCallback = notificationCallbacks.get(characteristic.getUuid());
        if (receivedCallback != null && value != null) {
            // The value is cloned because the characteristic's buffer may be overwritten by the
            // next notification.
            receivedCallback.onDataReceived(device, new Data(value.clone()));
        }
    }

    @Override
    public void addCastEventListener(ICastEventListener listener) {
        castEventListeners.add(listener);
    }

    @Override
    public void removeCastEventListener(ICastEventListener listener) {
        castEventListeners.remove(listener);
    }

    @Override
    public TransmissionLayer getTransmissionLayer() {
        return TransmissionLayer.BLE;
    }

    @Override
    public void setCallback(ITransmissionLayerCallback callback) {
        this.callback = callback;
    }

    @Override
    public ITransmissionLayerCallback getCallback() {
        return callback;
    }

    @Override
    public LayerState getLayerState() {
        // The BluetoothProfile state value is passed through to LayerState.
        return LayerState.parserFromIntValue(connectState);
    }

    @Override
    public void loadPlugin(IPlugin plugin) {
        // Unlike registerPlugin, this logs a plugin of the wrong type instead of throwing.
        try {
            registerPlugin(plugin);
        } catch (UnsupportedPluginTypeException e) {
            LogUtils.e(TAG, "load plugin failed: " + e);
        }
    }

    @Override
    public BluetoothDevice getBluetoothDevice() {
        return device;
    }

    /**
     * The payload size of one GATT packet, as the plugins split data by it.
     */
    @Override
    public int getConnectionState() {
        // Returns the payload size, not a connection state; it starts at 20 and is reset to 20 at
        // each disconnect.
        return mtu;
    }

    @Override
    public void onDestroy() {
        BluetoothGatt g = gatt;
        gatt = null;
        if (g != null) {
            g.close();
        }
        // Set directly, so the layer callback is not told of this change.
        connectState = BluetoothProfile.STATE_DISCONNECTED;
        plugins.clear();
        notificationCallbacks.clear();
        castEventListeners.clear();
        // Drops every pending post, so callbacks already queued on the handler do not run after
        // destroy.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void sendCommand(byte cmdType, byte cmdVer, byte cmdId, byte secondaryCmdId, byte reqByte, byte cmdCfgIndex, byte[] bytes) {
        // Hands the command to the layer callback's onReceivedCommand; this method writes nothing
        // to the device, and without a callback it does nothing.
        if (callback != null) callback.onReceivedCommand(cmdType, cmdVer, cmdId, secondaryCmdId, reqByte, cmdCfgIndex, bytes);
    }

    @Override
    public void sendPdu(byte pduType, byte reqData, byte[] pduContent) {
        if (callback != null) callback.onReceivePDURawData(pduType, reqData, pduContent);
    }

    @Override
    public void sendText(String text) {
        // Iterates over a copy, so a listener may remove itself during dispatch.
        for (ICastEventListener listener : new ArrayList<>(castEventListeners)) {
            listener.onCastEvent(text);
        }
    }

    @Override
    public void sendStream(byte[] data) {
        if (callback != null) callback.onReceivedStream(data);
    }

    @Override
    public synchronized byte getCommandType() {
        // (byte) 255 is -1, so values run 0 to 127, then -128 to -2, and then start over at 0; -1
        // is never returned.
        sequence = (sequence == (byte) 255) ? 0 : sequence;
        return sequence++;
    }

    /**
     * While connected the plugin is bound and started at once, else on the next connection.
     */
    @Override
    public void registerPlugin(IPlugin plugin) throws UnsupportedPluginTypeException {
        // Only GATT plugins can use this layer.
        if (!(plugin instanceof AISBluetoothGattPluginBase)) {
            throw new UnsupportedPluginTypeException();
        }
        AISBluetoothGattPluginBase gattPlugin = (AISBluetoothGattPluginBase) plugin;
        // A plugin is listed once, but registering it again while connected binds and starts it
        // again.
        if (!plugins.contains(gattPlugin)) {
            plugins.add(gattPlugin);
        }
        BluetoothGatt g = gatt;
        // While connected the plugin is bound and started at once; otherwise this happens in the
        // next onLinkReady.
        if (g != null && connectState == BluetoothProfile.STATE_CONNECTED && bindPlugin(g, gattPlugin)) {
            gattPlugin.start();
        }
    }

    @Override
    public void removePlugin(IPlugin plugin) throws UnsupportedPluginTypeException {
        if (!(plugin instanceof AISBluetoothGattPluginBase)) {
            throw new UnsupportedPluginTypeException();
        }
        // The plugin is dropped from the list used at the next connection; nothing is done here to
        // a plugin that is already running.
        plugins.remove(plugin);
    }

    @Override
    public CommandResponseDispatcher getResponseDispatcher(String name) {
        // A null or empty name yields null, and no dispatcher is created.
        if (TextUtils.isEmpty(name)) return null;
        CommandResponseDispatcher dispatcher = dispatchers.get(name);
        if (dispatcher == null) {
            dispatcher = new CommandResponseDispatcher();
            dispatchers.put(name, dispatcher);
        }
        return dispatcher;
    }
}
