/*
 * GMA plugin for a plain GATT link. isRequiredServiceSupported finds the FEB3 service and keeps
 * its FED7 write characteristic and FED8 notify characteristic. setTransmissionLayer then routes
 * FED8 notifications into response dispatchers and builds a GmaPluginBusinessProxy. The
 * characteristic fields are only set during the service check, so that check has to run before
 * setTransmissionLayer or any write. Most request methods pass through ensureProxyInitialized to
 * the proxy. sendData, buildCommand and the channel sendCommand skip the proxy and write to the
 * FED7 characteristic directly, using write without response.
 */
package com.alibaba.ailabs.iot.gmasdk.plugin.gma;

import aisble.callback.DataSentCallback;
import aisble.callback.FailCallback;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.alibaba.ailabs.iot.aisbase.Constants;
import com.alibaba.ailabs.iot.aisbase.Utils;
import com.alibaba.ailabs.iot.aisbase.callback.IActionListener;
import com.alibaba.ailabs.iot.aisbase.channel.ITransmissionLayer;
import com.alibaba.ailabs.iot.aisbase.dispatcher.CommandResponseDispatcher;
import com.alibaba.ailabs.iot.aisbase.exception.UnsupportedLayerException;
import com.alibaba.ailabs.iot.aisbase.spec.AISCommand;
import com.alibaba.ailabs.iot.aisbase.spec.DeviceAbility;
import com.alibaba.ailabs.iot.gattlibrary.plugin.AISBluetoothGattPluginBase;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.wow.baseutil.utils.LogUtils;

public class GattGMAPlugin extends AISBluetoothGattPluginBase implements IGmaPlugin {
    private final String TAG = "GMA";
    /**
     * Null until the first setTransmissionLayer call; ensureProxyInitialized checks it before each
     * forwarded request.
     */
    private GmaPluginBusinessProxy businessProxy;

    // primary and secondary come from the same characteristic UUID, as do notify and response
    private BluetoothGattCharacteristic primaryCharacteristic;
    private BluetoothGattCharacteristic notifyCharacteristic;
    private BluetoothGattCharacteristic responseCharacteristic;
    private BluetoothGattCharacteristic secondaryCharacteristic;

    public GattGMAPlugin() {
    }

    @Override
    public boolean isRequiredServiceSupported(@NonNull BluetoothGatt gatt) {
        // With no FEB3 service all four fields keep their previous values and the method returns
        // false.
        BluetoothGattService GATTservice = gatt.getService(Constants.SERVICE_FEB3_UUID);
        if (GATTservice != null) {
            primaryCharacteristic = GATTservice.getCharacteristic(Constants.SERVICE_FED7_UUID);
            notifyCharacteristic = GATTservice.getCharacteristic(Constants.SERVICE_FED8_UUID);
            responseCharacteristic = GATTservice.getCharacteristic(Constants.SERVICE_FED8_UUID);
            secondaryCharacteristic = GATTservice.getCharacteristic(Constants.SERVICE_FED7_UUID);
            // isReady starts as whether the primary characteristic exists, and each later step
            // overwrites it. The primary's write-without-response flag replaces it, then the
            // secondary's flag replaces it again when the secondary exists, so the secondary
            // decides the final value.
            boolean isReady = primaryCharacteristic != null;
            if (primaryCharacteristic != null) {
                isReady = (primaryCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) > 0;
            }
            if (secondaryCharacteristic != null) {
                isReady = (secondaryCharacteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) > 0;
            }
            // All four characteristics must be found and the write-without-response property
            // present; if any is missing the plugin does not claim the device.
            return primaryCharacteristic != null
                    && notifyCharacteristic != null
                    && responseCharacteristic != null
                    && secondaryCharacteristic != null
                    && isReady;
        }
        return false;
    }

    @Override
    public void setTransmissionLayer(ITransmissionLayer transmissionLayer) throws UnsupportedLayerException {
        // The superclass runs first so bleManager is set before it is used below.
        super.setTransmissionLayer(transmissionLayer);
        // Both dispatchers are fetched with the same FED8 key that getServiceUuids reports.
        CommandResponseDispatcher definedDispatcher = transmissionLayer.getResponseDispatcher(Constants.SERVICE_FED8_UUID.toString());

        CommandResponseDispatcher responseDispatcher = transmissionLayer.getResponseDispatcher(Constants.SERVICE_FED8_UUID.toString());

        // Callbacks are bound before indications and notifications are enqueued, so incoming FED8
        // data has a dispatcher to go to once delivery starts.
        bleManager.setNotificationCallback(notifyCharacteristic).with(definedDispatcher);
        bleManager.setNotificationCallback(responseCharacteristic).with(responseDispatcher);
        bleManager.enableIndications(notifyCharacteristic).enqueue();
        bleManager.enableNotifications(responseCharacteristic).enqueue();

        // The proxy is built only on the first call and keeps the first definedDispatcher.
        // registerDispatcher below still runs on every call, including later calls that reuse the
        // proxy.
        if (businessProxy == null) {
            businessProxy = new GmaPluginBusinessProxy(definedDispatcher, bleManager, this);
        }
        businessProxy.registerDispatcher(responseDispatcher);

    }

    // reports a failure to the listener while the proxy has not been created yet
    private boolean ensureProxyInitialized(IActionListener actionListener) {
        if (businessProxy == null) {
            if (actionListener != null) {
                actionListener.onFailure(-202, "proxy not initialized");
            }
            return false;
        }
        return true;
    }

    public boolean isSupported(byte value) {
        // Accepts every value; no command type is filtered out here.
        return true;
    }

    @Override
    public void getDeviceAbility(IActionListener<DeviceAbility> actionListener) {
        if (ensureProxyInitialized(actionListener)) {
            businessProxy.queryDeviceAbility(actionListener);
        }
    }

    @Override
    public void sendCommand(byte requestType, byte[] data, IActionListener actionListener, byte sysCmd) {
        if (ensureProxyInitialized(actionListener)) {
            businessProxy.sendCommandWithType(requestType, data, actionListener, sysCmd);
        }
    }

    @Override
    public void getDeviceInfo(IActionListener<JSONObject> actionListener) {
        if (ensureProxyInitialized(actionListener)) {
            businessProxy.queryDeviceInfoSafe(actionListener);
        }
    }

    @Override
    public void sendHfpCommand(byte command, byte[] value, IActionListener<Boolean> actionListener) {
        if (ensureProxyInitialized(actionListener)) {
            businessProxy.sendDeviceCommand(command, value, actionListener);
        }
    }

    @Override
    public void sendData(byte[] value, DataSentCallback callback, FailCallback failCallback) {
        // Needs primaryCharacteristic from the service check but not the proxy, so it can write
        // before setTransmissionLayer.
        sendRawData(primaryCharacteristic, BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE, value, callback, failCallback);
    }

    @Override
    public void queryStatus(IActionListener<Boolean> actionListener) {
        if (ensureProxyInitialized(actionListener)) {
            businessProxy.sendStatusQuery(actionListener);
        }
    }

    @Override
    public AISCommand buildCommand(byte channelId, byte requestType, byte payloadType, byte payloadSubType, byte payloadOwnerId, byte type, byte[] payload, DataSentCallback callback, FailCallback failCallback) {
        // Despite its name this sends at once through the superclass on the primary
        // characteristic, passing true for the flag argument, and returns the AISCommand that was
        // sent.
        return sendAISCommandWithFlag(primaryCharacteristic,
                BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE,
                channelId,
                true,
                requestType,
                payloadType,
                payloadSubType,
                payloadOwnerId,
                type,
                payload,
                callback,
                failCallback);
    }

    @Override
    public void sendAvrcpCommand(byte command, byte[] data, IActionListener<Boolean> actionListener) {
        if (ensureProxyInitialized(actionListener)) {
            businessProxy.sendAvrcpCommand(command, data, actionListener);
        }
    }

    @Override
    public void queryDeviceInfo(IActionListener<JSONObject> actionListener) {
        if (ensureProxyInitialized(actionListener)) {
            businessProxy.queryDeviceInfo(actionListener);
        }
    }


    /**
     * Without a proxy there is no listener to report to, so the ready flag is silently dropped;
     * setRetryCount and setAckEnabled behave the same way.
     */
    @Override
    public void setReady(boolean isReady) {
        if (businessProxy != null) {
            businessProxy.setReady(isReady);
        }
    }

    @Override
    public String[] getServiceUuids() {
        return new String[]{Constants.SERVICE_FED8_UUID.toString()};
    }

    @Override
    public void setRetryCount(int maxRetryCount) {
        if (businessProxy != null) {
            // The retry count goes to the proxy's onCommandTimeout.
            businessProxy.onCommandTimeout(maxRetryCount);
        }
    }

    @Override
    public void sendSystemCommand(byte command, byte[] data, IActionListener<Boolean> actionListener) {
        if (ensureProxyInitialized(actionListener)) {
            businessProxy.sendRequest(command, data, actionListener);
        }
    }

    @Override
    public void setAesKey(byte[] aesKey) {
        super.setAesKey(aesKey);
    }

    @Override
    public void sendRawData(byte moduleId, boolean isSwitch, byte[] data, IActionListener<byte[]> actionListener) {
        // The logs only record which branch ran; on the false branch the listener has already
        // received the -202 failure.
        if (ensureProxyInitialized(actionListener)) {
            LogUtils.i(TAG, "sendPDURawData makeSureProxyIsInitialized is true");
            businessProxy.sendRawData(moduleId, isSwitch, data, actionListener);
        } else {
            LogUtils.i(TAG, "sendPDURawData makeSureProxyIsInitialized is false");
        }
    }

    @Override
    public void sendTransportCommand(byte command, byte[] data, IActionListener<Boolean> actionListener) {
        if (ensureProxyInitialized(actionListener)) {
            // The names cross over here: sendTransportCommand calls the proxy's sendHfpCommand,
            // while this class's sendHfpCommand calls the proxy's sendDeviceCommand.
            businessProxy.sendHfpCommand(command, data, actionListener);
        }
    }

    @Override
    public void sendCommand(byte channelId, boolean isLeft, byte[] data, DataSentCallback callback, FailCallback failCallback) {
        // Null data returns without calling either callback.
        if (data == null) {
            return;
        }
        // The superclass splits the data into AISCommand chunks, and each chunk is written in
        // order to the primary characteristic. Every write gets the same callback pair.
        for (AISCommand command : splitPDURawDataToCommands(channelId, isLeft, data)) {
            byte[] dataToSend = command.toBytes();
            sendRawData(primaryCharacteristic, BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE, dataToSend, callback, failCallback);
        }
    }

    @Override
    public void sendEmptyJsonQuery(IActionListener<byte[]> actionListener) {
        if (ensureProxyInitialized(actionListener)) {
            businessProxy.sendEmptyJsonQuery(actionListener);
        }
    }

    @Override
    public void requestStatusAck(IActionListener<Boolean> actionListener) {
        if (ensureProxyInitialized(actionListener)) {
            // Forwards to the proxy's queryStatusStub, not to sendStatusQuery, which queryStatus
            // uses.
            businessProxy.queryStatusStub(actionListener);
        }
    }

    @Override
    public void setAckEnabled(boolean value) {
        if (businessProxy != null) {
            // The flag is passed on as the proxy's sendPhoneInfoRequest; it is dropped before the
            // proxy exists.
            businessProxy.sendPhoneInfoRequest(value);
        }
    }

    @Override
    public void sendRawCommand(byte commandId, byte taskId, byte cmdSet, byte bodySetId, byte ackCode, byte seqId, byte[] params, byte sysCmd, IActionListener<Pair<Byte, byte[]>> actionListener) {
        // The log labels differ from the parameter names: commandId is shown as channelId, taskId
        // as requestType, cmdSet as msgId, bodySetId as nameSpace, ackCode as commandId and sysCmd
        // as expect. seqId and params are not logged.
        LogUtils.i(TAG, "sendData, channelId=" + Utils.formatByte(commandId, true)
                + ", requestType=" + Utils.formatByte(taskId, true)
                + ", msgId=" + Utils.formatByte(cmdSet, true)
                + ", nameSpace=" + Utils.formatByte(bodySetId, true)
                + ", commandId=" + Utils.formatByte(ackCode, true)
                + ", expect=" + Utils.formatByte(sysCmd, true)
                + ", listener=" + (actionListener == null ? "null" : actionListener.toString()));
        if (ensureProxyInitialized(actionListener)) {
            LogUtils.i(TAG, "sendData makeSureProxyIsInitialized is true");
            businessProxy.sendRawCommand(commandId, taskId, cmdSet, bodySetId, ackCode, seqId, params, sysCmd, actionListener);
        } else {
            LogUtils.i(TAG, "sendData makeSureProxyIsInitialized is false");
        }

    }
}
