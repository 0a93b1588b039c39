/*
 * Bridges an RFCOMM Bluetooth link to the shared transmission-layer interface: it inherits the
 * socket handling, holds plugins until the link is connected, and passes inbound data to a single
 * layer callback. registerPlugin either binds and starts a plugin at once, when state is already
 * 2, or queues it. onStateChanged binds and starts every queued plugin when state becomes 2,
 * resets all response dispatchers when it becomes 0, and then passes each new state to every
 * plugin and finally to the callback. Response dispatchers are created on first request for a key
 * and shared by every plugin that asks for that key.
 */
package com.alibaba.ailabs.iot.rfcommlibrary.channel;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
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
import com.alibaba.ailabs.iot.rfcommlibrary.BluetoothRFCOMMManager;
import com.alibaba.ailabs.iot.rfcommlibrary.plugin.BluetoothRFCOMMPluginBase;
import com.alibaba.wow.baseutil.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Bluetooth RFCOMM层
 *
 */

public class RFCOMMTransmissionLayer extends BluetoothRFCOMMManager implements ITransmissionLayer {

    private static final String TAG = RFCOMMTransmissionLayer.class.getSimpleName();
    private ITransmissionLayerCallback callback;
    private Map<String, CommandResponseDispatcher> dispatchers;
    private List<ICastEventListener> castEventListeners;
    private List<BluetoothRFCOMMPluginBase> plugins;
    /**
     * Counter handed out by getCommandType; volatile so reads outside the synchronized method see
     * the latest value.
     */
    private volatile byte sequence = 0x00;

    /**
     * The constructor adds every new layer here, and it stays in the list until its onDestroy
     * removes it.
     */
    private static List<RFCOMMTransmissionLayer> instances = new ArrayList<>();

    private Context context;

    public RFCOMMTransmissionLayer(Context context) {
        super();
        dispatchers = new HashMap<>();
        castEventListeners = new ArrayList<>();
        plugins = new ArrayList<>();
        this.context = context;
        instances.add(this);
    }

    public static List<RFCOMMTransmissionLayer> getInstances() {
        return instances;
    }

    /**
     * Holds a plugin until the next connected state; the null check covers the list even though
     * the constructor already creates it.
     */
    private void queuePlugin(BluetoothRFCOMMPluginBase plugin) {
        if (plugins == null) {
            plugins = new ArrayList<>();
        }
        plugins.add(plugin);
    }

    /**
     * Hands raw PDU bytes to the callback's onReceivePDURawData; with no callback set, the data is
     * dropped.
     */
    @Override
    public void sendPdu(byte type, byte cid, byte[] pdu) {
        if (callback != null) {
            callback.onReceivePDURawData(type, cid, pdu);
        }
    }

    /**
     * Fans a text event out to every registered cast listener, in the order they were added.
     */
    @Override
    public void sendText(final String text) {
        LogUtils.d(TAG, "forwardInnerCastEvent: " + text);
        for (ICastEventListener castEventListener : castEventListeners) {
            castEventListener.onCastEvent(text);
        }
    }

    @Override
    public void sendStream(byte[] stream) {
        if (callback != null) {
            callback.onReceivedStream(stream);
        }
    }

    @Override
    public void addCastEventListener(ICastEventListener listener) {
        castEventListeners.add(listener);
    }

    @Override
    public void removeCastEventListener(ICastEventListener listener) {

    }


    /**
     * Returns the current sequence value and then increments it; synchronized so two callers never
     * read and bump it at the same time.
     */
    @Override
    public synchronized byte getCommandType() {
        sequence = sequence == 0xFF ? (byte) 0x00 : sequence;
        return sequence++;
    }

    /**
     * Reacts to state changes from the inherited manager; here 2 means connected and 0 means
     * disconnected.
     */
    @Override
    public void onStateChanged(int state) {
        super.onStateChanged(state);
        // 2: connected
        if (state == 2) {
            // Binds every queued plugin before starting any, so a plugin's start already finds the
            // layer and dispatcher set up. A binding failure is only printed, and that plugin is
            // still started by the next loop.
            for (BluetoothRFCOMMPluginBase plugin : plugins) {
                try {
                    plugin.setTransmissionLayer(RFCOMMTransmissionLayer.this);
                } catch (UnsupportedLayerException e) {
                    e.printStackTrace();
                }
            }
            // The queue is not cleared, so each later connected event binds and starts the same
            // plugins again.
            for (BluetoothRFCOMMPluginBase plugin : plugins) {
                plugin.start();
            }
        }

        // 0: disconnected
        if (state == 0) {
            // Every dispatcher is reset on disconnect; the dispatchers stay in the map and are
            // reused after reconnecting.
            for (Map.Entry<String, CommandResponseDispatcher> entry : dispatchers.entrySet()) {
                LogUtils.d(TAG, "Reset response dispatcher after disconnect");
                entry.getValue().reset();
            }
        }

        // Every state, not only 0 and 2, is passed on through setRetryCount; the OTA plugin
        // forwards it to its proxy as a connection-state change.
        for (BluetoothRFCOMMPluginBase plugin : plugins) {
            plugin.setRetryCount(state);
        }

        // The callback hears of the change last, after plugins have been bound, started or the
        // dispatchers reset.
        if (callback != null) {
            callback.onConnectionStateUpdate(getBluetoothDevice(), state);
        }
    }

    /**
     * Sets the inherited state to connected before delegating, so code that reads state during the
     * parent's handling, such as registerPlugin or getLayerState, already sees 2.
     */
    @Override
    protected void onConnected(BluetoothSocket socket, BluetoothDevice device, String name) {
        state = 2;
        super.onConnected(socket, device, name);
    }

    @Override
    public TransmissionLayer getTransmissionLayer() {
        return TransmissionLayer.RFCOMM;
    }

    @Override
    public void connect(BluetoothDevice device, IActionListener<BluetoothDevice> listener) {
        this.connectDevice(device, listener);
    }

    /**
     * Returns the dispatcher stored for the key, creating and storing one on the first request; a
     * null or empty key yields null. Example: two plugins asking for the same key get the same
     * instance.
     */
    @Override
    public CommandResponseDispatcher getResponseDispatcher(String uuid) {
        if (TextUtils.isEmpty(uuid)) return null;
        if (dispatchers.containsKey(uuid)) {
            return dispatchers.get(uuid);
        } else {
            CommandResponseDispatcher dispatcher = new CommandResponseDispatcher();
            dispatchers.put(uuid, dispatcher);
            return dispatcher;
        }
    }

    @Override
    public void setCallback(ITransmissionLayerCallback callback) {
        this.callback = callback;
    }

    /**
     * A plugin registered while connected is bound and started at once and is never queued, so
     * later connected events do not restart it; otherwise it waits in the queue. Any plugin not
     * derived from BluetoothRFCOMMPluginBase is rejected with an exception.
     */
    @Override
    public void registerPlugin(IPlugin plugin) throws UnsupportedPluginTypeException {
        if (plugin instanceof BluetoothRFCOMMPluginBase) {
            if (super.state == 2) {
                try {
                    plugin.setTransmissionLayer(RFCOMMTransmissionLayer.this);
                    plugin.start();
                } catch (UnsupportedLayerException e) {
                    e.printStackTrace();
                }
            } else {
                queuePlugin((BluetoothRFCOMMPluginBase) plugin);
            }
        } else {
            throw new UnsupportedPluginTypeException();
        }
    }

    /**
     * Same as registerPlugin, except that an unsupported plugin type is only printed, not thrown.
     */
    @Override
    public void loadPlugin(IPlugin plugin) {
        try {
            registerPlugin(plugin);
        } catch (UnsupportedPluginTypeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the inherited integer state to a LayerState.
     */
    @Override
    public LayerState getLayerState() {
        return LayerState.parseSecondaryStateFromIntValue(state);
    }

    /**
     * Forwards a parsed command's fields unchanged to the callback's onReceivedCommand; the
     * command is dropped when no callback is set.
     */
    @Override
    public void sendCommand(byte group, byte op, byte frameType, final byte cid,
                            byte serial, byte encryption, final byte[] overallData) {
        if (callback != null) {
            callback.onReceivedCommand(group, op, frameType, cid, serial, encryption, overallData);
        }
    }

    @Override
    public void onDestroy() {
        instances.remove(this);
    }

    /**
     * Only takes the plugin out of the queue; a plugin that has already started is not stopped.
     */
    @Override
    public void removePlugin(IPlugin plugin) throws UnsupportedPluginTypeException {
        if (plugin instanceof BluetoothRFCOMMPluginBase) {
            plugins.remove(plugin);
        } else {
            throw new UnsupportedPluginTypeException();
        }
    }

    @Override
    public void disconnect(IActionListener<BluetoothDevice> listener) {
        this.disconnectDevice(listener);
    }

    @Override
    public ITransmissionLayerCallback getCallback() {
        return callback;
    }
}
