/*
 * Contract for one device link: it connects to and disconnects from a BluetoothDevice, reports its
 * kind, its state and its connection state, and sends commands, PDUs, text or raw streams.
 * Incoming events go to the callback set with setCallback, and cast events go to the added
 * listeners. Plugins are loaded, registered or removed, and registering or removing one can throw
 * UnsupportedPluginTypeException.
 */
package com.alibaba.ailabs.iot.aisbase.channel;

import android.bluetooth.BluetoothDevice;

import com.alibaba.ailabs.iot.aisbase.callback.IActionListener;
import com.alibaba.ailabs.iot.aisbase.callback.ICastEventListener;
import com.alibaba.ailabs.iot.aisbase.callback.ITransmissionLayerCallback;
import com.alibaba.ailabs.iot.aisbase.dispatcher.CommandResponseDispatcher;
import com.alibaba.ailabs.iot.aisbase.exception.UnsupportedPluginTypeException;
import com.alibaba.ailabs.iot.aisbase.plugin.IPlugin;

public interface ITransmissionLayer {
    /**
     * Equals 255, the largest unsigned byte value.
     */
    int INVALID_VALUE = 0XFF;



    void addCastEventListener(final ICastEventListener listener);

    void removeCastEventListener(final ICastEventListener listener);

    TransmissionLayer getTransmissionLayer();

    void setCallback(final ITransmissionLayerCallback callback);

    ITransmissionLayerCallback getCallback();

    LayerState getLayerState();

    void connect(final BluetoothDevice bluetoothDevice, final IActionListener<BluetoothDevice> listener);

    void disconnect(final IActionListener<BluetoothDevice> listener);

    void loadPlugin(final IPlugin plugin);

    BluetoothDevice getBluetoothDevice();

    int getConnectionState();

    void onDestroy();

    /**
     * The command header bytes are named as in the callback's onReceivedCommand: cmdType, cmdVer,
     * cmdId and secondaryCmdId.
     */
    void sendCommand(final byte cmdType, final byte cmdVer, final byte cmdId, final byte secondaryCmdId, final byte reqByte, final byte cmdCfgIndex, final byte[] bytes);

    void sendPdu(final byte pduType, final byte reqData, final byte[] pduContent);

    void sendText(final String text);

    void sendStream(final byte[] data);
    byte getCommandType();

    void registerPlugin(final IPlugin plugin) throws UnsupportedPluginTypeException;

    void removePlugin(final IPlugin plugin) throws UnsupportedPluginTypeException;

    CommandResponseDispatcher getResponseDispatcher(final String className);
}
