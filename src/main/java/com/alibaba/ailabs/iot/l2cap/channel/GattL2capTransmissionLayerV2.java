/*
 * Wraps GattL2capManagerV2 as an ITransmissionLayer, reporting connection changes through
 * notifyConnectionState and reading the inherited connectionState field. Outgoing send calls are
 * passed to the registered callback or cast listeners instead of being written to a socket.
 * Plugins that register before a connection are queued, then bound and started when the state
 * becomes connected. Response dispatchers are created per address on demand and reset on
 * disconnect. Each instance sits in a static list from construction until onDestroy.
 */
package com.alibaba.ailabs.iot.l2cap.channel;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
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
import com.alibaba.ailabs.iot.l2cap.GattL2capManagerV2;
import com.alibaba.ailabs.iot.l2cap.plugin.GattL2capPluginBase;
import com.alibaba.wow.baseutil.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GattL2capTransmissionLayerV2 extends GattL2capManagerV2 implements ITransmissionLayer {

    /**
     * Target for forwarded PDUs, streams, commands and state updates; a null value makes those
     * calls do nothing.
     */
    private ITransmissionLayerCallback callback;
    /**
     * Counter returned by getCommandType and changed only under that method's lock.
     */
    private volatile byte sequence = 0;
    /**
     * Dispatchers keyed by device address, built lazily and kept after a reset.
     */
    private Map<String, CommandResponseDispatcher> dispatchers = new HashMap<>();
    private List<ICastEventListener> castEventListeners = new ArrayList<>();
    /**
     * Only plugins that registered while disconnected are held here.
     */
    private List<GattL2capPluginBase> plugins = new ArrayList<>();
    /**
     * Static list of live layers, removed from only by onDestroy.
     */
    private static List<GattL2capTransmissionLayerV2> instances = new ArrayList<>();
    private static final String TAG = "GMA.GattL2capTransmissionLayerV2";

    public GattL2capTransmissionLayerV2(Context context) {
        super();
        this.context = context;
        // Runs after the context is assigned, so the multi-client setup can see it.
        initMultiGattClientManager();
        instances.add(this);
    }

    public static List<GattL2capTransmissionLayerV2> getInstances() {
        // Gives out the static list itself, not a copy.
        return instances;
    }

    private void addPlugin(GattL2capPluginBase plugin){
        if (plugins == null) plugins = new ArrayList<>();
        plugins.add(plugin);
    }

    @Override
    protected void onConnected(BluetoothSocket socket, BluetoothDevice device, String socketType) {
        super.onConnected(socket, device, socketType);

    }

    @Override
    public void sendPdu(byte commandType, byte vendor, byte[] rawPduBody) {
        if (null != callback) {
            callback.onReceivePDURawData(commandType, vendor, rawPduBody);
        }
    }

    @Override
    public void sendText(String text) {
        LogUtils.d(TAG , "forwardInnerCastEvent: "+text);
        // Each listener gets the text once per time it was added, in insertion order.
        for (ICastEventListener listener : castEventListeners) {
            listener.onCastEvent(text);
        }
    }

    @Override
    public void sendStream(byte[] rawStreamBody) {
        if (null != callback) {
            callback.onReceivedStream(rawStreamBody);
        }
    }

    @Override
    public void addCastEventListener(ICastEventListener eventListener) {
        castEventListeners.add(eventListener);
    }

    @Override
    public void removeCastEventListener(ICastEventListener eventListener) {

    }

    @Override
    public synchronized byte getCommandType() {
        sequence = (sequence == 255) ? 0 : sequence;
        return sequence++;
    }



    @Override
    public TransmissionLayer getTransmissionLayer() {
        return TransmissionLayer.BLE_L2CAP;
    }

    @Override
    public void connect(BluetoothDevice device, IActionListener<BluetoothDevice> connectionListener) {
        connectDevice(device, connectionListener);
    }

    @Override
    public BluetoothDevice getBluetoothDevice() {
        return null;
    }

    @Override
    public int getConnectionState() {
        // Always 1251, whatever the link state; use getLayerState for the actual connection state.
        return 1251;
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
    public void registerPlugin(IPlugin plugin) throws UnsupportedPluginTypeException {
        if(!(plugin instanceof GattL2capPluginBase)) {
            throw new UnsupportedPluginTypeException();
        }
        // A plugin that registers while connected starts at once and is not queued, so it misses
        // later state callbacks and cannot be removed by removePlugin.
        if (connectionState == BluetoothProfile.STATE_CONNECTED) {
            try {
                plugin.setTransmissionLayer(this);
                plugin.start();
            } catch (UnsupportedLayerException e) {
                e.printStackTrace();
            }
        } else {
            addPlugin((GattL2capPluginBase) plugin);
        }
    }

    @Override
    public void removePlugin(IPlugin plugin) throws UnsupportedPluginTypeException {
        if(!(plugin instanceof GattL2capPluginBase)) {
            throw new UnsupportedPluginTypeException();
        }
        // Only removes a queued plugin; an unknown one leaves the list as it was.
        plugins.remove(plugin);
    }

    @Override
    public void loadPlugin(IPlugin plugin) {
        try {
            // An unsupported plugin type is printed and swallowed here.
            registerPlugin(plugin);
        } catch (UnsupportedPluginTypeException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void disconnect(IActionListener<BluetoothDevice> actionListener) {
        disconnectDevice(actionListener);

    }

    @Override
    public LayerState getLayerState() {
        // Converts the inherited connectionState integer to a LayerState.
        return LayerState.parserFromIntValue(connectionState);
    }

    @Override
    public void onDestroy() {
        LogUtils.d(TAG, "GattL2capTransmissionLayer->onDestroy");
        // Only removes this object from the static registry; no superclass cleanup is called here.
        instances.remove(this);
    }


    @Override
    public void sendCommand(byte command, byte commandSequence, byte vendor, byte serviceId, byte functionId, byte functionSequence, byte[] extra) {
        // Passes every field through unchanged when a callback is set.
        if (callback!=null) callback.onReceivedCommand(command, commandSequence, vendor, serviceId, functionId, functionSequence, extra);
    }

    @Override
    public CommandResponseDispatcher getResponseDispatcher(String address) {
        // A null or empty address yields null; a new address gets a new dispatcher that later
        // calls with the same address reuse.
        if (TextUtils.isEmpty(address)) return null;
        if(dispatchers.containsKey(address)){
            return dispatchers.get(address);
        }else{
            CommandResponseDispatcher dispatcher = new CommandResponseDispatcher();
            dispatchers.put(address, dispatcher);
            return dispatcher;
        }
    }

    @Override
    public void notifyConnectionState(int newState) {
        // The superclass sees the state before the plugins, the dispatchers or the callback.
        super.notifyConnectionState(newState);
        LogUtils.i(TAG, "GattL2capTransmissionLayer, notifyConnectionState, newState="+newState);
        if(newState == BluetoothProfile.STATE_CONNECTED){
            for (GattL2capPluginBase plugin : plugins) {
                try {
                    plugin.setTransmissionLayer(this);
                } catch (UnsupportedLayerException e) {
                    // The exception is printed and the loop goes on; this plugin is still started
                    // below.
                    e.printStackTrace();
                }
            }

            LogUtils.i(TAG, "GattL2capTransmissionLayer, STATE_CONNECTED, start plugin, mInstalledPlugins="+plugins.toString());
            // Starting happens only after every queued plugin has been given this layer.
            for(GattL2capPluginBase plugin:plugins){
                plugin.start();
            }
        }
        if(newState == BluetoothProfile.STATE_DISCONNECTED){
            // Each dispatcher is reset but kept, so an address keeps its dispatcher across
            // reconnects.
            for (Map.Entry<String, CommandResponseDispatcher> entry : dispatchers.entrySet()) {
                LogUtils.d(TAG, "Reset response dispatcher after disconnect");
                CommandResponseDispatcher dispatcher = entry.getValue();
                dispatcher.reset();
            }
        }

        for (GattL2capPluginBase plugin : plugins) {
            // Called for every reported state, including intermediate ones.
            plugin.setRetryCount(newState);
        }

        if (null != callback) {
            // The callback gets a null device, since getBluetoothDevice returns null here.
            callback.onConnectionStateUpdate(getBluetoothDevice(), newState);
        }
    }

}
