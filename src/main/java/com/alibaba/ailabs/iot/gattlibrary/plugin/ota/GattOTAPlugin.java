/*
 * Exposes firmware OTA operations over a BLE GATT link by delegating almost every call to an
 * OTAPluginProxy. isRequiredServiceSupported captures the FED7 write and FED8 notify
 * characteristics of the FEB3 service. setTransmissionLayer connects FED8 notifications to a
 * response dispatcher and builds the proxy once. Version checks, queries, upgrade control,
 * settings and firmware download each forward to the proxy and silently do nothing while it is
 * null, so they must follow setTransmissionLayer. Outgoing bytes and commands go through the base
 * class to the write characteristic.
 */
package com.alibaba.ailabs.iot.gattlibrary.plugin.ota;

import aisble.callback.DataSentCallback;
import aisble.callback.FailCallback;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import androidx.annotation.NonNull;

import com.alibaba.ailabs.iot.aisbase.Constants;
import com.alibaba.ailabs.iot.aisbase.callback.IActionListener;
import com.alibaba.ailabs.iot.aisbase.channel.ITransmissionLayer;
import com.alibaba.ailabs.iot.aisbase.dispatcher.CommandResponseDispatcher;
import com.alibaba.ailabs.iot.aisbase.exception.UnsupportedLayerException;
import com.alibaba.ailabs.iot.aisbase.plugin.ota.IOTAPlugin;
import com.alibaba.ailabs.iot.aisbase.plugin.ota.OTAPluginProxy;
import com.alibaba.ailabs.iot.aisbase.spec.AISCommand;
import com.alibaba.ailabs.iot.gattlibrary.plugin.AISBluetoothGattPluginBase;

import datasource.implemention.data.DeviceInfoModel;

public class GattOTAPlugin extends AISBluetoothGattPluginBase implements IOTAPlugin {

    private static final String TAG = "GattOTAPlugin";

    /**
     * Captured by isRequiredServiceSupported; they remain null if the FEB3 service was not found.
     */
    private BluetoothGattCharacteristic writeCharacteristic;
    private BluetoothGattCharacteristic notifyCharacteristic;
    /**
     * Kept as a field and refetched on every setTransmissionLayer call.
     */
    private CommandResponseDispatcher dispatcher;
    /**
     * Created only on the first setTransmissionLayer and kept afterwards; getOtaProxy returns null
     * before that.
     */
    private OTAPluginProxy proxy;

    @Override
    public OTAPluginProxy getOtaProxy() {
        return proxy;
    }

    @Override
    public String[] getServiceUuids() {
        return new String[] {Constants.SERVICE_FED8_UUID.toString()};
    }

    @Override
    public boolean isRequiredServiceSupported(@NonNull BluetoothGatt gatt) {
        boolean supported = false;
        BluetoothGattService service = gatt.getService(Constants.SERVICE_FEB3_UUID);
        if (service != null) {
            writeCharacteristic = service.getCharacteristic(Constants.SERVICE_FED7_UUID);
            notifyCharacteristic = service.getCharacteristic(Constants.SERVICE_FED8_UUID);
            // Example: properties 0x14 masked with 0x04 give 4 > 0, so true; properties 0x10 give
            // 0, so unsupported.
            boolean writeNoResponsePropAvailable = writeCharacteristic != null
                    && ((writeCharacteristic.getProperties()
                    & BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE) > 0);
            // All three conditions must hold for the plugin to claim the service.
            supported = writeCharacteristic != null
                    && notifyCharacteristic != null
                    && writeNoResponsePropAvailable;
        }
        return supported;
    }

    @Override
    public void setTransmissionLayer(ITransmissionLayer transmissionLayer)
            throws UnsupportedLayerException {
        super.setTransmissionLayer(transmissionLayer);
        // Read after the base setup so that bleManager is taken from the base class.
        dispatcher = bleManager
                .getResponseDispatcher(Constants.SERVICE_FED8_UUID.toString());
        // FED8 notifications feed the dispatcher, which is also the proxy's source of responses.
        bleManager.setNotificationCallback(notifyCharacteristic)
                .with(dispatcher);
        bleManager.enableNotifications(notifyCharacteristic)
                .enqueue();
        // Only the first call builds the proxy. A later transmission layer still gets notification
        // wiring, but the proxy keeps the first dispatcher and channel.
        if (proxy == null) {
            proxy = new OTAPluginProxy(dispatcher, channel, this);
        }
    }

    /**
     * Both lifecycle hooks are empty and call neither the base start nor the base stop; OTA work
     * begins only through the proxy-backed methods below.
     */
    @Override
    public void start() {}

    @Override
    public void stop() {}

    @Override
    public void sendCommand(byte command, boolean isNeedResponse, byte[] commandParams,
            DataSentCallback sentListener, FailCallback failListener) {
        // Null parameters return without writing or notifying either callback.
        if (commandParams == null) {
            return;
        }
        // Each split piece is serialized and written in sequence, with the same listeners for
        // every write.
        for (AISCommand item : splitPDURawDataToCommands(command, isNeedResponse, commandParams)) {
            byte[] data = item.toBytes();
            sendRawData(writeCharacteristic, 1, data, sentListener, failListener);
        }
    }

    @Override
    public void sendData(byte[] data, DataSentCallback sentListener, FailCallback failListener) {
        // Raw bytes are written unchanged, with no splitting or AIS framing.
        sendRawData(writeCharacteristic, 1, data, sentListener, failListener);
    }

    @Override
    public AISCommand buildCommand(byte cmdStatus, byte cmd, byte securityAvail, byte hasRsp, byte failDetailReason, byte totalPkgCount, byte[] payload, DataSentCallback sentListener, FailCallback failListener) {
        // Forwards the fields to the base sendAISCommand for the write characteristic and returns
        // its AISCommand.
        return super.sendAISCommand(writeCharacteristic, 1, cmdStatus, cmd, securityAvail, hasRsp, failDetailReason, totalPkgCount, payload, sentListener, failListener);
    }

    private AISCommand createCommand(byte cmdStatus, byte cmd, byte securityAvail, byte hasRsp, byte failDetailReason, byte totalPkgCount, byte[] payload, DataSentCallback sentListener, FailCallback failListener) {
        return super.sendAISCommand(writeCharacteristic, 1, cmdStatus, cmd, securityAvail, hasRsp, failDetailReason, totalPkgCount, payload, sentListener, failListener);
    }

    private void forwardToProxy(byte cmd, byte[] payload, byte[] newVerByteArr, byte[] subId, byte pduLen) {
        if (proxy == null) {
            return;
        }
        proxy.handleCommand(cmd, payload, newVerByteArr, subId, pduLen);
    }

    @Override
    public void checkNewVersion(String productKey, String version, String origin, IActionListener<DeviceInfoModel> l) {
        // Like every proxy-backed method in this class, returns silently if the proxy is missing,
        // and the listener is never called.
        if (proxy == null) {
            return;
        }
        proxy.checkNewVersion(productKey, version, origin, l);
    }

    @Override
    public void queryVersion(IActionListener l) {
        if (proxy == null) {
            return;
        }
        proxy.queryVersion(l);
    }

    @Override
    public void startUpgrade(byte[] newVerByteArr, byte[] subId, byte[] versionInfo, byte pduLen, byte[] infoLen, byte currVerByte, boolean isCrcCheckNeeded, IOTAActionListener listener) {
        if (proxy == null) {
            return;
        }
        // All upgrade parameters, including the CRC choice, go to the proxy unchanged.
        proxy.startUpgrade(newVerByteArr, subId, versionInfo, pduLen, infoLen, currVerByte, isCrcCheckNeeded, listener);
    }

    @Override
    public void startUpgradeAuto(byte[] newVerByteArr, byte[] subId, byte[] versionInfo, byte pduLen, byte[] infoLen, byte currVerByte, IOTAActionListener listener) {
        // Identical to startUpgrade with isCrcCheckNeeded fixed to true.
        startUpgrade(newVerByteArr, subId, versionInfo, pduLen, infoLen, currVerByte, true, listener);
    }

    @Override
    public void queryFirmware(String url, IOTAActionListener listener) {
        if (proxy == null) {
            return;
        }
        proxy.queryFirmware(url, listener);
    }

    @Override
    public void pauseUpgrade() {
        if (proxy == null) {
            return;
        }
        proxy.pauseUpgrade();
    }

    @Override
    public void resumeUpgrade() {
        if (proxy == null) {
            return;
        }
        proxy.resumeUpgrade();
    }

    @Override
    public void setRetryCount(int retryCount) {
        // This is the same guard written as a positive test. A count set before the proxy exists
        // is dropped, not kept for later.
        if (proxy != null) {
            proxy.setRetryCount(retryCount);
        }
    }

    @Override
    public void setAutoReboot(boolean autoReboot) {
        // Like retry count, the setting is lost rather than stored when no proxy exists yet.
        if (proxy == null) {
            return;
        }
        proxy.setAutoReboot(autoReboot);
    }

    @Override
    public void setForceUpdate(boolean forceUpdate) {
        if (proxy == null) {
            return;
        }
        proxy.setForceUpdate(forceUpdate);
    }

    @Override
    public void abortUpgrade() {
        if (proxy == null) {
            return;
        }
        proxy.abortUpgrade();
    }

    @Override
    public boolean checkRange(byte range) {
        // Delegates straight to the base range check and exposes it through IOTAPlugin.
        return super.checkRange(range);
    }

    /**
     * Empty: neither the proxy nor the captured characteristics are reset.
     */
    @Override
    public void reset() {}

    @Override
    public void prepareUpgrade() {
        if (proxy == null) {
            return;
        }
        // Preparation is entirely up to the proxy; this class keeps no upgrade state of its own.
        proxy.prepareUpgrade();
    }

    @Override
    public void getDeviceInfo(IActionListener l) {
        if (proxy == null) {
            return;
        }
        proxy.getDeviceInfo(l);
    }

    @Override
    public void downloadFirmware(Context context, DeviceInfoModel deviceInfo, String filePath, IFirmwareDownloadListener l) {
        if (proxy == null) {
            return;
        }
        // Context, device info and file path pass to the proxy unchanged; this class does no file
        // handling itself.
        proxy.downloadFirmware(context, deviceInfo, filePath, l);
    }
}
