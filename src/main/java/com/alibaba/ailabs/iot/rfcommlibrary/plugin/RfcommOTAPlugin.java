/*
 * OTA plugin that hands firmware download, device queries and the upgrade steps to one
 * OTAPluginProxy, created the first time the plugin is bound to the layer. The proxy is kept
 * across later bindings, and the layer's connection-state changes reach it through setRetryCount.
 * The methods that null-check the proxy do nothing before binding; the others require the plugin
 * to be bound first.
 */
package com.alibaba.ailabs.iot.rfcommlibrary.plugin;

import android.content.Context;

import com.alibaba.ailabs.iot.aisbase.callback.IActionListener;
import com.alibaba.ailabs.iot.aisbase.channel.ITransmissionLayer;
import com.alibaba.ailabs.iot.aisbase.dispatcher.CommandResponseDispatcher;
import com.alibaba.ailabs.iot.aisbase.exception.UnsupportedLayerException;
import com.alibaba.ailabs.iot.aisbase.plugin.ota.IOTAPlugin;
import com.alibaba.ailabs.iot.aisbase.plugin.ota.OTAPluginProxy;

import datasource.implemention.data.DeviceInfoModel;

/**
 * OTA Plugin
 */

public class RfcommOTAPlugin extends BluetoothRFCOMMPluginBase implements IOTAPlugin {
    /**
     * Created once in setTransmissionLayer and kept across reconnects; null until the first
     * binding.
     */
    private OTAPluginProxy otaProxy;

    @Override
    public OTAPluginProxy getOtaProxy() {
        return otaProxy;
    }


    /**
     * The count argument carries the layer's connection state, such as 2 for connected or 0 for
     * disconnected, and is passed to the proxy unchanged.
     */
    @Override
    public void setRetryCount(int count) {
        if (otaProxy != null) {
            otaProxy.onConnectionStateChanged(count);
        }
    }

    @Override
    public void reset() {
    }

    /**
     * Uses otaProxy without a null check, so calling before binding throws; the same holds for
     * queryDeviceInfo, queryFirmwareVersion, setUpgradeEnabled, startUpgrade, checkUpgrade,
     * sendUpgradeData, pauseUpgrade, resumeUpgrade and cancelUpgrade.
     */
    @Override
    public void downloadFirmware(Context context,
                                 DeviceInfoModel deviceInfoModel,
                                 String deviceTypeFeature,
                                 IFirmwareDownloadListener listener) {
        otaProxy.downloadFirmware(context, deviceInfoModel, deviceTypeFeature, listener);
    }

    @Override
    public void queryDeviceInfo(String productKey, String deviceName, String peripheralId, IActionListener<DeviceInfoModel> listener) {
        otaProxy.queryDeviceInfo(productKey, deviceName, peripheralId, listener);
    }

    @Override
    public void queryFirmwareVersion(IActionListener listener) {
        otaProxy.queryFirmwareVersion(listener);
    }


    /**
     * Skipped without notice before binding, so in that case the listener is never called.
     */
    @Override
    public void queryUpgradeStatus(IActionListener listener) {
        if (otaProxy != null) {
            otaProxy.queryUpgradeStatus(listener);
        }
    }

    @Override
    public void setNotifyEnabled(boolean enable) {
        if (otaProxy != null) {
            otaProxy.setNotifyEnabled(enable);
        }
    }

    @Override
    public void setUpgradeEnabled(boolean enable) {
        otaProxy.setUpgradeEnabled(enable);
    }

    /**
     * Routes incoming data to the shared dispatcher on every binding, but builds the proxy only
     * the first time, so a rebind keeps the existing proxy along with the dispatcher and layer it
     * was built with.
     */
    @Override
    public void setTransmissionLayer(ITransmissionLayer layer) throws UnsupportedLayerException {
        super.setTransmissionLayer(layer);
        CommandResponseDispatcher dispatcher = layer.getResponseDispatcher("EB3E0AF3-57F4-4789-AB55-86508580296A");
        this.layer.setDataReceivedCallback(dispatcher);
        if (null == otaProxy) {
            otaProxy = new OTAPluginProxy(dispatcher, this.layer, this);
        }
    }

    @Override
    public void startUpgrade(byte[] cipherCode, byte[] info,
                             byte[] checksum,
                             byte type, byte[] firmwareVersion,
                             byte checksumType,
                             boolean resume,
                             IOTAActionListener listener) {
        otaProxy.startUpgrade(cipherCode, info, checksum, type, firmwareVersion, checksumType, resume, listener);
    }

    @Override
    public void checkUpgrade(String domain, IOTAPlugin.IOTAActionListener listener) {
        otaProxy.checkUpgrade(domain, listener);
    }


    @Override
    public void sendUpgradeData(byte[] cipherCode, byte[] buffer, byte[] checksum, byte type, byte[] firmwareVersion, byte checksumType, IOTAActionListener listener) {
        otaProxy.sendUpgradeData(cipherCode, buffer, checksum, type, firmwareVersion, checksumType, listener);
    }

    @Override
    public void pauseUpgrade() {
        otaProxy.pauseUpgrade();
    }

    @Override
    public void resumeUpgrade() {
        otaProxy.resumeUpgrade();
    }

    /**
     * Returns quietly when no proxy exists yet, unlike cancelUpgrade.
     */
    @Override
    public void clearUpgrade() {
        if (null == otaProxy) {
            return;
        }
        otaProxy.clearUpgrade();
    }

    @Override
    public void cancelUpgrade() {
        otaProxy.cancelUpgrade();
    }
}
