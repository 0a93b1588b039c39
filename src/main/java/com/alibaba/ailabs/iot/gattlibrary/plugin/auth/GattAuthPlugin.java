package com.alibaba.ailabs.iot.gattlibrary.plugin.auth;

import aisble.callback.DataSentCallback;
import aisble.callback.FailCallback;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.ailabs.iot.aisbase.Constants;
import com.alibaba.ailabs.iot.aisbase.Utils;
import com.alibaba.ailabs.iot.aisbase.callback.IActionListener;
import com.alibaba.ailabs.iot.aisbase.channel.ITransmissionLayer;
import com.alibaba.ailabs.iot.aisbase.dispatcher.CommandResponseDispatcher;
import com.alibaba.ailabs.iot.aisbase.exception.UnsupportedLayerException;
import com.alibaba.ailabs.iot.aisbase.plugin.auth.AuthPluginBusinessProxy;
import com.alibaba.ailabs.iot.aisbase.plugin.auth.IAuthPlugin;
import com.alibaba.ailabs.iot.aisbase.spec.AISCommand;
import com.alibaba.ailabs.iot.gattlibrary.plugin.AISBluetoothGattPluginBase;
import com.alibaba.wow.baseutil.utils.ConvertUtils;
import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.baseutil.utils.SharedPreferencesUtils;
import com.alibaba.wow.commonservice.gma.GMARawData;

/**
 * implements GATT authentication protocol
 */
public class GattAuthPlugin extends AISBluetoothGattPluginBase implements IAuthPlugin {

    private static final String TAG = "GMA";
    private AuthPluginBusinessProxy authProxy;
    private BluetoothGattCharacteristic writeCharacteristic; // GATT characteristic to send auth data
    private BluetoothGattCharacteristic notifyCharacteristic; // GATT characteristic to receive auth data
    private byte[] productKey = null; // product id bytes of target device
    private String deviceAddress = null; // address of target device
    private IActionListener<byte[]> authListener; // callback to listen auth result
    /**
     * Kept so that start() can apply it to the proxy it creates. setAuthEnabled also forwards it
     * immediately once a proxy exists.
     */
    private boolean authEnabled = false; // switch to enable auth

    @Override
    public void sendData(byte[] bytes, DataSentCallback dataSentCallback, FailCallback failCallback) {
        // Write without response matches the only write property that isRequiredServiceSupported
        // checks.
        sendRawData(writeCharacteristic,
                BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE, bytes, dataSentCallback, failCallback);
    }

    @Override
    public AISCommand buildCommand(byte msgId, byte index, byte linkControl, byte option, byte deviceTimeout, byte userControl, byte[] payload, DataSentCallback dataSentCallback, FailCallback failCallback) {
        // msgId is not passed on. Every command built here carries the MESSAGE channel id.
        return super.sendAISCommandWithFlag(writeCharacteristic, BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE,
                GMARawData.GMAPDUChannelId.MESSAGE.value(), false, index, linkControl, option, deviceTimeout, userControl,
                payload, dataSentCallback, failCallback);
    }

    @Override
    public String[] getServiceUuids() {
        return new String[]{Constants.SERVICE_FED8_UUID.toString()};
    }

    /**
     * store auth parameters, used when auth starts
     *
     * @param pk       product id bytes
     * @param address  device address
     * @param listener callback, a no-op one if null
     */
    @Override
    public void authenticate(byte[] pk, String address, IActionListener<byte[]> listener) {
        // Only stores the values. Nothing is sent until start().
        productKey = pk;
        deviceAddress = address;

        // A null listener becomes a no-op, so start() always passes a non-null listener to the
        // proxy.
        authListener = listener == null ? new IActionListener<byte[]>() {
            @Override
            public void onSuccess(byte[] data) {
            }

            @Override
            public void onFailure(int code, String info) {
            }
        } : listener;
    }

    /**
     * set auth switch
     *
     * @param authEnabled auth switch
     */
    public void setAuthEnabled(boolean authEnabled) {
        this.authEnabled = authEnabled;
        // Before start() there is no proxy. The stored value is applied when start() builds one.
        if (authProxy != null) {
            authProxy.setAuthEnabled(authEnabled);
        }
    }

    @Override
    public boolean isRequiredServiceSupported(@NonNull BluetoothGatt gatt) {
        BluetoothGattService service = gatt.getService(Constants.SERVICE_FEB3_UUID);
        if (service != null) {
            writeCharacteristic = service.getCharacteristic(Constants.SERVICE_FED7_UUID);
            notifyCharacteristic = service.getCharacteristic(Constants.SERVICE_FED8_UUID);

            // Only FED7's write-without-response property is checked. FED8's properties are not
            // checked.
            boolean writeProperty = false;
            // check if properties of characteristic are supported
            if (writeCharacteristic != null) {
                final int rxProperties = writeCharacteristic.getProperties();
                LogUtils.d(TAG, "rxProperties:" + rxProperties);
                writeProperty = (rxProperties & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) > 0;
            }
            return writeCharacteristic != null && notifyCharacteristic != null && writeProperty;
        }
        return false;
    }

    /**
     * setup dispatchers and start auth
     */
    @Override
    public void start() {
        // response dispatcher keyed by the notify characteristic UUID
        CommandResponseDispatcher dispatcher = transmissionLayer.getResponseDispatcher(Constants.SERVICE_FED8_UUID.toString());
        // Requires setTransmissionLayer for transmissionLayer and authenticate for productKey,
        // deviceAddress and authListener.
        LogUtils.d(TAG, "step4: startAuth, dispatch hashcode:" + dispatcher.hashCode());
        // Every call builds a new proxy and replaces any previous one.
        authProxy = new AuthPluginBusinessProxy(dispatcher, transmissionLayer);
        authProxy.setAuthEnabled(authEnabled);

        int productIdInt = Utils.bytesToInt(productKey);
        LogUtils.d(TAG, "step4: startAuth, productIdInt:" + productIdInt + ", mAddress" + deviceAddress);
        // The key is per product and device. For example, productIdInt 1234 gives
        // "GMA_BLE_KEY_1234_" followed by the device address. A missing entry yields "".
        String local32BleKeyHex = SharedPreferencesUtils.getString("GMA_BLE_KEY_" + productIdInt + "_" + deviceAddress, "");
        LogUtils.d(TAG, "step4: startAuth, has local32BleKeyHex:" + !TextUtils.isEmpty(local32BleKeyHex));
        // With no stored key, the full auth runs. Otherwise the stored hex is converted to bytes
        // and passed to startAuthWithBleKey.
        if (TextUtils.isEmpty(local32BleKeyHex)) {
            authProxy.startAuth(this, productKey, deviceAddress, authListener);
        } else {
            byte[] bleKey = ConvertUtils.hexToBytes(local32BleKeyHex);
            authProxy.startAuthWithBleKey(this, productKey, deviceAddress, authListener, bleKey);
        }
    }

    @Override
    public void sendCommand(byte bizId, boolean needResponse, byte[] rawData, DataSentCallback dataSentCallback, FailCallback failCallback) {
        // A null payload is dropped silently and neither callback is invoked.
        if (rawData == null) {
            return;
        }

        for (AISCommand command : splitPDURawDataToCommands(bizId, needResponse, rawData)) {
            byte[] bytes = command.toBytes();

            // Fragments go out with WRITE_TYPE_DEFAULT, unlike sendData, which writes without
            // response.
            sendRawData(writeCharacteristic,
                    BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT, bytes, dataSentCallback, failCallback);
        }
    }

    /**
     * setup transmission layer to send and receive data
     *
     * @param transmissionLayer transmission layer
     * @throws UnsupportedLayerException if transmission layer is not supported
     */
    @Override
    public void setTransmissionLayer(ITransmissionLayer transmissionLayer) throws UnsupportedLayerException {
        // Runs first because the lines below go through this.transmissionLayer.
        super.setTransmissionLayer(transmissionLayer);

        // response dispatcher keyed by the notify characteristic UUID
        CommandResponseDispatcher dispatcher = transmissionLayer.getResponseDispatcher(Constants.SERVICE_FED8_UUID.toString());
        LogUtils.d(TAG, "CommandResponseDispatcher hashCode:" + dispatcher.hashCode());
        // notifyCharacteristic comes from isRequiredServiceSupported, so that must have run before
        // this. start() later fetches the dispatcher by the same FED8 key.
        bleManager.setNotificationCallback(notifyCharacteristic).with(dispatcher);
        bleManager.enableIndications(notifyCharacteristic).enqueue();
        bleManager.enableNotifications(notifyCharacteristic).enqueue();
    }
}
