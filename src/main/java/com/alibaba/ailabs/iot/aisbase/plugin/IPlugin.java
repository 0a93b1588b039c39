/*
 * Contract for a plugin that sends data to a Bluetooth device over an ITransmissionLayer. It
 * builds and sends AISCommand packets with DataSentCallback and FailCallback, and holds the AES
 * key, retry count and device wrapper. It also has a start, stop, reset and release lifecycle.
 * PluginBase supplies the layer, key and device-wrapper methods and leaves sending and the
 * lifecycle to subclasses.
 */
package com.alibaba.ailabs.iot.aisbase.plugin;

import aisble.callback.DataSentCallback;
import aisble.callback.FailCallback;

import com.alibaba.ailabs.iot.aisbase.channel.ITransmissionLayer;
import com.alibaba.ailabs.iot.aisbase.exception.UnsupportedLayerException;
import com.alibaba.ailabs.iot.aisbase.spec.AISCommand;
import com.alibaba.ailabs.iot.aisbase.spec.BluetoothDeviceWrapper;

public interface IPlugin {
    public void sendData(byte[] data, final DataSentCallback onDataSent, final FailCallback onFailCallback);

    public AISCommand buildCommand(byte channelId, byte isEncrypted, byte commandType, byte nameSpace, byte commandId, byte nameSpaceVersion, byte[] data, final DataSentCallback onDataSent, final FailCallback onFailCallback);

    public void setTransmissionLayer(ITransmissionLayer transmissionLayer) throws UnsupportedLayerException;

    /**
     * PluginBase treats a null key as turning AES off, both for itself and for its dispatchers.
     */
    public void setAesKey(byte[] key);
    public void setRetryCount(int retryCount);

    public void reset();
    public void release();

    public void setDeviceWrapper(BluetoothDeviceWrapper device);
    public BluetoothDeviceWrapper getDeviceWrapper();

    public void sendCommand(byte channelId, boolean needEncode, byte[] data, DataSentCallback onDataSent, FailCallback onFailCallback);

    void start();
    void stop();

}
