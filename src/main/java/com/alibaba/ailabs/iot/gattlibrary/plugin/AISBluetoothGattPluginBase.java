package com.alibaba.ailabs.iot.gattlibrary.plugin;

import aisble.callback.DataSentCallback;
import aisble.callback.FailCallback;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;

import com.alibaba.ailabs.iot.aisbase.channel.ITransmissionLayer;
import com.alibaba.ailabs.iot.aisbase.exception.UnsupportedLayerException;
import com.alibaba.ailabs.iot.aisbase.plugin.PluginBase;
import com.alibaba.ailabs.iot.aisbase.spec.AISCommand;
import com.alibaba.ailabs.iot.gattlibrary.channel.GattTransmissionLayer;
import com.alibaba.wow.baseutil.utils.LogUtils;

import java.util.List;

/**
 * Base of the plugins that talk over a GattTransmissionLayer: each names the services it needs,
 * picks its characteristics from the discovered services, and writes through the layer's queue.
 */
public abstract class AISBluetoothGattPluginBase extends PluginBase {
    private static final String TAG = "GMA.AISBluetoothGattPluginBase";

    /** The GATT layer this plugin is bound to; channel is the same layer seen as ITransmissionLayer. */
    protected GattTransmissionLayer bleManager;
    protected ITransmissionLayer channel;
    protected Context context;
    protected int retryCount;

    /**
     * @return UUID strings of the services this plugin needs; its response dispatchers use them as
     * names
     */
    public abstract String[] getServiceUuids();

    /**
     * Picks the plugin's characteristics from the discovered services.
     *
     * @return whether everything the plugin needs is there
     */
    public abstract boolean isRequiredServiceSupported(BluetoothGatt gatt);

    @Override
    public String[] getDispatcherNames() {
        return getServiceUuids();
    }

    @Override
    public void setTransmissionLayer(ITransmissionLayer transmissionLayer) throws UnsupportedLayerException {
        if (!(transmissionLayer instanceof GattTransmissionLayer)) {
            throw new UnsupportedLayerException();
        }
        super.setTransmissionLayer(transmissionLayer);
        bleManager = (GattTransmissionLayer) transmissionLayer;
        channel = transmissionLayer;
        context = bleManager.getContext();
    }

    /**
     * Writes the bytes as they are to the characteristic.
     */
    public void sendRawData(BluetoothGattCharacteristic characteristic, int writeType, byte[] data,
                            DataSentCallback sentCallback, FailCallback failCallback) {
        if (bleManager == null) {
            LogUtils.e(TAG, "sendRawData without transmission layer");
            if (failCallback != null) failCallback.onRequestFailed(null, -1);
            return;
        }
        bleManager.writeCharacteristic(characteristic, writeType, data, sentCallback, failCallback);
    }

    /**
     * Splits the payload into AIS commands (encrypted when a key is set) and writes them.
     */
    public AISCommand sendAISCommand(BluetoothGattCharacteristic characteristic, int writeType, byte channelId,
                                     byte commandType, byte nameSpace, byte commandId, byte msgId, byte nameSpaceVersion,
                                     byte[] payload, DataSentCallback sentCallback, FailCallback failCallback) {
        return sendAISCommandWithFlag(characteristic, writeType, channelId, aesEnabled, commandType, nameSpace,
                commandId, msgId, nameSpaceVersion, payload, sentCallback, failCallback);
    }

    /**
     * Splits the payload into AIS commands, encrypted when encrypt is set, writes each and returns
     * the first.
     */
    public AISCommand sendAISCommandWithFlag(BluetoothGattCharacteristic characteristic, int writeType, byte channelId,
                                             boolean encrypt, byte commandType, byte nameSpace, byte commandId,
                                             byte msgId, byte nameSpaceVersion, byte[] payload,
                                             DataSentCallback sentCallback, FailCallback failCallback) {
        List<AISCommand> commands = splitDataToCommands(channelId, encrypt, commandType, nameSpace, commandId,
                msgId, nameSpaceVersion, payload);
        for (AISCommand command : commands) {
            sendRawData(characteristic, writeType, command.toBytes(), sentCallback, failCallback);
        }
        return commands.isEmpty() ? null : commands.get(0);
    }

    /**
     * A range byte holds a 4-bit segment count, so values above 0x0F are out of range.
     */
    public boolean checkRange(byte range) {
        return range >= 0 && range <= 0x0F;
    }

    @Override
    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    @Override
    public void reset() {
        setAesKey(null);
    }

    @Override
    public void release() {
        LogUtils.d(TAG, "release " + getClass().getSimpleName());
        bleManager = null;
        channel = null;
    }

    @Override
    public void start() {
        LogUtils.d(TAG, "start " + getClass().getSimpleName());
    }

    @Override
    public void stop() {
        LogUtils.d(TAG, "stop " + getClass().getSimpleName());
    }
}
