/*
 * Runs an AIS COTA upgrade over a BLE GATT link. isRequiredServiceSupported finds the FEB3 service
 * and captures its FED7 write and FED8 notify characteristics. setTransmissionLayer then routes
 * FED8 notifications into a response dispatcher and builds a COTAPluginProxy over that dispatcher
 * and the channel, and startCotaUpgrade hands the file path, MAC and random to that proxy. All
 * outgoing traffic goes through the base class to the write characteristic. The calls must come in
 * that order, since each step reads fields set by the one before.
 */
package com.alibaba.ailabs.iot.gattlibrary.plugin.cota;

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
import com.alibaba.ailabs.iot.aisbase.plugin.cota.COTAPluginProxy;
import com.alibaba.ailabs.iot.aisbase.plugin.cota.ICOTAPlugin;
import com.alibaba.ailabs.iot.aisbase.spec.AISCommand;
import com.alibaba.ailabs.iot.gattlibrary.plugin.AISBluetoothGattPluginBase;
import com.alibaba.wow.baseutil.utils.ConvertUtils;

public class GattCOTAPlugin extends AISBluetoothGattPluginBase implements ICOTAPlugin {

    private static final String TAG = "GattCOTAPlugin";

    /**
     * Both are set only by isRequiredServiceSupported and stay null if the FEB3 service is absent;
     * notification setup and every write use whatever was stored.
     */
    private BluetoothGattCharacteristic mNotifyCharacteristic;
    private BluetoothGattCharacteristic mWriteCharacteristic;

    /**
     * Built in setTransmissionLayer and replaced on each call; until then it is null, which stop
     * and startCotaUpgrade check for.
     */
    private COTAPluginProxy mProxy;

    @Override
    public String[] getServiceUuids() {
        return new String[] {Constants.SERVICE_FED8_UUID.toString()};
    }

    @Override
    public boolean isRequiredServiceSupported(BluetoothGatt gatt) {
        boolean supported = false;
        BluetoothGattService service = gatt.getService(Constants.SERVICE_FEB3_UUID);
        if (service != null) {
            mWriteCharacteristic = service.getCharacteristic(Constants.SERVICE_FED7_UUID);
            mNotifyCharacteristic = service.getCharacteristic(Constants.SERVICE_FED8_UUID);
            // Bit test on the property mask: properties 0x14 give 0x14 & 0x04 = 4 > 0, so true; a
            // write-only 0x08 gives 0, so the service is rejected.
            boolean writeNoResponsePropAvailable = mWriteCharacteristic != null
                    && ((mWriteCharacteristic.getProperties()
                    & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) > 0);
            // Support needs all three: both characteristics present, and the write one allowing
            // writes without response.
            supported = mWriteCharacteristic != null
                    && mNotifyCharacteristic != null
                    && writeNoResponsePropAvailable;
        }
        new StringBuilder().append("isRequiredServiceSupported = ").append(supported);
        return supported;
    }

    @Override
    public void setTransmissionLayer(ITransmissionLayer transmissionLayer)
            throws UnsupportedLayerException {
        new StringBuilder().append("init: gtc = ").append(transmissionLayer);
        // The base setup runs first; the steps below then read bleManager and channel from the
        // base class.
        super.setTransmissionLayer(transmissionLayer);
        CommandResponseDispatcher dispatcher =
                bleManager.getResponseDispatcher(Constants.SERVICE_FED8_UUID.toString());
        // Notifications on FED8 go to the same dispatcher that is handed to the proxy below, so
        // device responses reach the proxy.
        bleManager.setNotificationCallback(mNotifyCharacteristic)
                .with(dispatcher);
        // The enable request is queued on bleManager rather than awaited here.
        bleManager.enableNotifications(mNotifyCharacteristic)
                .enqueue();
        mProxy = new COTAPluginProxy(dispatcher, channel, this);
    }

    @Override
    public void stop() {
        // The base stop runs even when no proxy exists; only the proxy stop is skipped and logged.
        super.stop();
        if (mProxy == null) {
            Log.e(TAG, "proxy is null");
            return;
        }
        mProxy.stop();
    }

    @Override
    public void sendCommand(byte command, boolean isNeedResponse, byte[] commandParams,
            DataSentCallback sentListener, FailCallback failListener) {
        // A null payload returns without sending anything or calling either callback.
        if (commandParams == null) {
            return;
        }
        // Each piece from the base splitter is serialized and written in order, and the same
        // callbacks go with every write, so they may fire once per piece.
        for (AISCommand item : splitPDURawDataToCommands(command, isNeedResponse, commandParams)) {
            byte[] data = item.toBytes();
            new StringBuilder().append("sendPDURawDataWithCallback data with callback: ")
                    .append(ConvertUtils.bytesToHexString(data));
            super.sendRawData(mWriteCharacteristic, 1, data, sentListener, failListener);
        }
    }

    @Override
    public void sendData(byte[] data, DataSentCallback sentListener, FailCallback failListener) {
        super.sendRawData(mWriteCharacteristic, 1, data, sentListener, failListener);
    }

    @Override
    public AISCommand buildCommand(byte cmdStatus, byte cmd, byte securityAvail, byte hasRsp,
            byte failDetailReason, byte totalPkgCount, byte[] payload,
            DataSentCallback sentListener, FailCallback failListener) {
        // Passes the command fields to the base sendAISCommand for the write characteristic and
        // returns the AISCommand it gives back.
        return super.sendAISCommand(mWriteCharacteristic, 1, cmdStatus, cmd, securityAvail, hasRsp, failDetailReason, totalPkgCount, payload, sentListener, failListener);
    }

    @Override
    public void startCotaUpgrade(String filePath, String macAddress, String random,
            ICOTAPluginListener listener) {
        new StringBuilder().append("startAuth start: filePath = ").append(filePath).append(", mac = ").append(macAddress)
                .append(", random = ").append(random).append(", listener = ").append(listener);
        // The base start runs before the proxy check. If setTransmissionLayer has not yet built
        // the proxy, the upgrade never begins and the listener is never called.
        super.start();
        if (mProxy == null) {
            Log.e(TAG, "proxy is null");
            return;
        }
        mProxy.start(filePath, macAddress, random, listener);
    }
}
