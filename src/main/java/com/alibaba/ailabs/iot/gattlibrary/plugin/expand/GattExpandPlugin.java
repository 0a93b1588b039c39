/*
 * Drives the AIS expand flow over a BLE GATT link and follows the same pattern as the COTA plugin.
 * isRequiredServiceSupported captures the FED7 write and FED8 notify characteristics of the FEB3
 * service. setTransmissionLayer wires FED8 notifications into a response dispatcher and builds an
 * ExpandPluginProxy over it, and startExpand starts that proxy with the caller's listener.
 * Commands are written through the base class. Unlike the COTA plugin, built commands go through
 * the base sendAISCommandWithFlag.
 */
package com.alibaba.ailabs.iot.gattlibrary.plugin.expand;

import aisble.callback.DataSentCallback;
import aisble.callback.FailCallback;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.util.Log;

import com.alibaba.ailabs.iot.aisbase.Constants;
import com.alibaba.ailabs.iot.aisbase.channel.ITransmissionLayer;
import com.alibaba.ailabs.iot.aisbase.dispatcher.CommandResponseDispatcher;
import com.alibaba.ailabs.iot.aisbase.exception.UnsupportedLayerException;
import com.alibaba.ailabs.iot.aisbase.plugin.expand.ExpandPluginProxy;
import com.alibaba.ailabs.iot.aisbase.plugin.expand.IExpandPlugin;
import com.alibaba.ailabs.iot.aisbase.spec.AISCommand;
import com.alibaba.ailabs.iot.gattlibrary.plugin.AISBluetoothGattPluginBase;
import com.alibaba.wow.baseutil.utils.ConvertUtils;

public class GattExpandPlugin extends AISBluetoothGattPluginBase implements IExpandPlugin {

    private static final String TAG = "GattExpandPlugin";

    /**
     * Filled by isRequiredServiceSupported; they are null until it finds the FEB3 service.
     */
    private BluetoothGattCharacteristic mNotifyCharacteristic;
    private BluetoothGattCharacteristic mWriteCharacteristic;

    /**
     * Created in setTransmissionLayer and replaced on each call; stop and startExpand check it for
     * null.
     */
    private ExpandPluginProxy mProxy;

    @Override
    public String[] getServiceUuids() {
        return new String[]{Constants.SERVICE_FED8_UUID.toString()};
    }

    @Override
    public boolean isRequiredServiceSupported(BluetoothGatt gatt) {
        boolean supported = false;
        BluetoothGattService service = gatt.getService(Constants.SERVICE_FEB3_UUID);
        if (service != null) {
            mWriteCharacteristic = service.getCharacteristic(Constants.SERVICE_FED7_UUID);
            mNotifyCharacteristic = service.getCharacteristic(Constants.SERVICE_FED8_UUID);
            // Example: properties 0x0C (write 0x08 plus write-no-response 0x04) masked with 0x04
            // leave 4, so true; 0x08 alone leaves 0.
            boolean writeNoResponsePropAvailable = mWriteCharacteristic != null
                    && ((mWriteCharacteristic.getProperties()
                    & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) > 0);
            supported = mWriteCharacteristic != null
                    && mNotifyCharacteristic != null
                    && writeNoResponsePropAvailable;
        }
        new StringBuilder().append("isRequiredServiceSupported = ").append(supported);
        return supported;
    }

    @Override
    public void setTransmissionLayer(ITransmissionLayer transmissionLayer) throws UnsupportedLayerException {
        new StringBuilder().append("init: gtc = ").append(transmissionLayer);
        // Must precede the lines below, which read bleManager and channel from the base class.
        super.setTransmissionLayer(transmissionLayer);
        CommandResponseDispatcher dispatcher =
                bleManager.getResponseDispatcher(Constants.SERVICE_FED8_UUID.toString());
        // Routes FED8 notifications to the dispatcher that the proxy will also hold, so responses
        // reach it.
        bleManager.setNotificationCallback(mNotifyCharacteristic)
                .with(dispatcher);
        bleManager.enableNotifications(mNotifyCharacteristic)
                .enqueue();
        // A fresh proxy on every call, bound to the current dispatcher and channel.
        mProxy = new ExpandPluginProxy(dispatcher, channel, this);
    }

    @Override
    public void stop() {
        // The base stop runs first and unconditionally; a missing proxy is only logged.
        super.stop();
        if (mProxy == null) {
            Log.e(TAG, "proxy is null");
            return;
        }
        mProxy.stop();
    }

    @Override
    public void sendCommand(byte command, boolean isNeedResponse, byte[] commandParams, DataSentCallback sentListener, FailCallback failListener) {
        // A null payload is dropped silently, with no callback.
        if (commandParams == null) {
            return;
        }
        // Split pieces are written one after another with the same listeners for each, so
        // callbacks can fire per piece.
        for (AISCommand item : splitPDURawDataToCommands(command, isNeedResponse, commandParams)) {
            byte[] data = item.toBytes();
            new StringBuilder().append("sendPDURawDataWithCallback data with callback: ")
                    .append(ConvertUtils.bytesToHexString(data));
            sendRawData(mWriteCharacteristic, 1, data, sentListener, failListener);
        }
    }

    @Override
    public void sendData(byte[] data, DataSentCallback sentListener, FailCallback failListener) {
        super.sendRawData(mWriteCharacteristic, 1, data, sentListener, failListener);
    }

    @Override
    public AISCommand buildCommand(byte cmdStatus, byte cmd, byte securityAvail, byte hasRsp, byte failDetailReason, byte totalPkgCount, byte[] payload, DataSentCallback sentListener, FailCallback failListener) {
        // Passes false as the extra flag argument, placed after cmdStatus, and otherwise forwards
        // the same fields as a plain AIS command, returning the base result.
        return super.sendAISCommandWithFlag(mWriteCharacteristic, 1, cmdStatus, false, cmd, securityAvail, hasRsp, failDetailReason, totalPkgCount, payload, sentListener, failListener);
    }

    @Override
    public void startExpand(IExpandPluginListener listener) {
        new StringBuilder().append("startAuth start: listener = ").append(listener);
        // The base start happens even if the proxy is missing; in that case the listener is never
        // invoked.
        super.start();
        if (mProxy == null) {
            Log.e(TAG, "proxy is null");
            return;
        }
        mProxy.start(listener);
    }
}
