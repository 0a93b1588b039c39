/*
 * Bridges the basic command protocol onto a GATT link. isRequiredServiceSupported looks up the
 * FEB3 service and caches its FED8 (read/notify) and FED7 (write) characteristics.
 * setTransmissionLayer then routes FED8 notifications into a response dispatcher and builds the
 * BasicProxy that serves requestInfo and the byte-array sendCommand, so calls must run in that
 * order. Outgoing writes go through base-class helpers on FED7, with a response for sendData and
 * buildCommand and without one for the split bizId commands. A command listener registered before
 * the proxy exists is held and handed over once it is built.
 */
package com.alibaba.ailabs.iot.gattlibrary.plugin;

import aisble.callback.DataSentCallback;
import aisble.callback.FailCallback;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import androidx.annotation.NonNull;

import com.alibaba.ailabs.iot.aisbase.Constants;
import com.alibaba.ailabs.iot.aisbase.callback.IActionListener;
import com.alibaba.ailabs.iot.aisbase.callback.ICommandActionListener;
import com.alibaba.ailabs.iot.aisbase.callback.ICommandSendListener;
import com.alibaba.ailabs.iot.aisbase.channel.ITransmissionLayer;
import com.alibaba.ailabs.iot.aisbase.dispatcher.CommandResponseDispatcher;
import com.alibaba.ailabs.iot.aisbase.exception.UnsupportedLayerException;
import com.alibaba.ailabs.iot.aisbase.plugin.basic.BasicProxy;
import com.alibaba.ailabs.iot.aisbase.plugin.basic.IBasicPlugin;
import com.alibaba.ailabs.iot.aisbase.spec.AISCommand;
import com.alibaba.wow.baseutil.utils.ConvertUtils;
import com.alibaba.wow.baseutil.utils.LogUtils;

public class GattCommandPlugin extends AISBluetoothGattPluginBase implements IBasicPlugin {

    private static final String TAG = "GattCommandPlugin";
    private BasicProxy basicProxy;
    private BluetoothGattCharacteristic notifyCharacteristic;
    private BluetoothGattCharacteristic writeCharacteristic;
    private BluetoothGattCharacteristic readCharacteristic;
    private BluetoothGattCharacteristic writeNoResponseCharacteristic;
    /**
     * Holds at most one listener registered before basicProxy exists; a second early registration
     * replaces the first.
     */
    private ICommandActionListener pendingActionListener;

    @Override
    public void registerCommandListener(ICommandActionListener listener) {
        if (basicProxy == null) {
            // Deferred because basicProxy is only created in setTransmissionLayer; that method
            // forwards this listener.
            pendingActionListener = listener;
        } else {
            basicProxy.registerCommandListener(listener);
        }
    }

    @Override
    public void setRetryCount(int retryCount) {
        // no-op
    }

    @Override
    public void sendData(byte[] data, DataSentCallback dataSentCallback, FailCallback failCallback) {
        sendRawData(writeCharacteristic, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, data, dataSentCallback, failCallback);
    }

    @Override
    public AISCommand buildCommand(byte command, byte packageSeq, byte linkControl, byte deviceTimeout, byte responseType, byte userAction, byte[] payload, DataSentCallback dataSentCallback, FailCallback failCallback) {
        // Writes with response on FED7, the property that the first check in
        // isRequiredServiceSupported tests.
        return super.sendAISCommandWithFlag(writeCharacteristic, BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, command, true, packageSeq, linkControl, deviceTimeout, responseType, userAction, payload, dataSentCallback, failCallback);
    }

    @Override
    public String[] getServiceUuids() {
        // Reports the FED8 UUID, the same key later used to fetch the response dispatcher.
        return new String[]{Constants.SERVICE_FED8_UUID.toString()};
    }

    @Override
    public boolean isRequiredServiceSupported(@NonNull BluetoothGatt gatt) {
        BluetoothGattService service = gatt.getService(Constants.SERVICE_FEB3_UUID);
        if (service != null) {
            // FED8 is looked up twice and FED7 twice, so each pair of fields refers to the same
            // characteristic.
            readCharacteristic = service.getCharacteristic(Constants.SERVICE_FED8_UUID);
            notifyCharacteristic = service.getCharacteristic(Constants.SERVICE_FED8_UUID);
            writeCharacteristic = service.getCharacteristic(Constants.SERVICE_FED7_UUID);
            writeNoResponseCharacteristic = service.getCharacteristic(Constants.SERVICE_FED7_UUID);

            boolean writeProperty = false;
            if (writeCharacteristic != null) {
                final int writeProps = writeCharacteristic.getProperties();
                writeProperty = (writeProps & BluetoothGattCharacteristic.PROPERTY_WRITE) > 0;
            }
            if (writeNoResponseCharacteristic != null) {
                final int writeNoResponseProps = writeNoResponseCharacteristic.getProperties();
                // This assignment replaces the earlier result, so whenever FED7 exists the
                // returned flag reflects only its write-without-response bit.
                writeProperty = (writeNoResponseProps & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) > 0;
            }
            // All four characteristics must be present, which here amounts to FED7 and FED8 both
            // existing in FEB3.
            return notifyCharacteristic != null &&
                    writeCharacteristic != null &&
                    readCharacteristic != null &&
                    writeNoResponseCharacteristic != null && writeProperty;
        }
        return false;
    }

    @Override
    public void reset() {
        // no-op
    }

    @Override
    public void start() {
        // no-op
    }

    @Override
    public void stop() {
        // no-op
    }

    @Override
    public void requestInfo(IActionListener<byte[]> actionListener) {
        // basicProxy is null until setTransmissionLayer has run, so this call must come after it.
        basicProxy.requestInfo(actionListener);
    }

    @Override
    public void sendCommand(byte bizId, boolean needResponse, byte[] payload, final DataSentCallback dataSentCallback,
                            final FailCallback failCallback) {
        // A null payload sends nothing, and neither callback is invoked.
        if (payload == null) return;

        // Each split command is written separately without response on FED7, and the same
        // callbacks are passed to every chunk's write.
        for (AISCommand command : splitPDURawDataToCommands(bizId, needResponse, payload)) {
            final byte[] bytes = command.toBytes();

            LogUtils.d(TAG, "sendPDURawDataWithCallback data with callback: " + ConvertUtils.bytesToHex(bytes));
            sendRawData(writeNoResponseCharacteristic, BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE, bytes, dataSentCallback, failCallback);
        }
    }

    @Override
    public void setTransmissionLayer(ITransmissionLayer transmissionLayer) throws UnsupportedLayerException {
        super.setTransmissionLayer(transmissionLayer);

        // Reads the field set by the superclass call above, so that call must come first.
        CommandResponseDispatcher dispatcher = this.transmissionLayer.getResponseDispatcher(Constants.SERVICE_FED8_UUID.toString());
        // notifyCharacteristic is set by isRequiredServiceSupported, so that must have run before
        // this method.
        bleManager.setNotificationCallback(notifyCharacteristic).with(dispatcher);
        // Notifications are only enabled here, so responses reach the dispatcher only after this
        // method has run.
        bleManager.enableNotifications(notifyCharacteristic).enqueue();
        // The proxy shares the dispatcher that now receives FED8 notifications, along with the
        // channel inherited from the base class.
        basicProxy = new BasicProxy(dispatcher, channel, this);
        if (pendingActionListener != null) {
            basicProxy.registerCommandListener(pendingActionListener);
        }
    }

    @Override
    public void sendCommand(byte[] bytes, ICommandSendListener commandSendListener) {
        // Like requestInfo, this depends on basicProxy, so setTransmissionLayer must already have
        // run.
        basicProxy.sendCommand(bytes, commandSendListener);
    }
}
