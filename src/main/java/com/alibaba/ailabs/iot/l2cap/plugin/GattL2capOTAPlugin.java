/*
 * Provides firmware update operations over L2cap by forwarding each call to a single
 * OTAPluginProxy. The proxy is created on the first setTransmissionLayer call. Later calls
 * reinstall the data-received callback but keep the proxy bound to the first layer and dispatcher.
 * setRetryCount, setOtaStopped, cancelOta and queryOtaProgress do nothing while the proxy is
 * missing; the other forwarding methods need it to exist.
 */
package com.alibaba.ailabs.iot.l2cap.plugin;

import android.content.Context;

import com.alibaba.ailabs.iot.aisbase.callback.IActionListener;
import com.alibaba.ailabs.iot.aisbase.channel.ITransmissionLayer;
import com.alibaba.ailabs.iot.aisbase.dispatcher.CommandResponseDispatcher;
import com.alibaba.ailabs.iot.aisbase.exception.UnsupportedLayerException;
import com.alibaba.ailabs.iot.aisbase.plugin.ota.IOTAPlugin;
import com.alibaba.ailabs.iot.aisbase.plugin.ota.OTAPluginProxy;

import datasource.implemention.data.DeviceInfoModel;

/**
 * Gatt L2cap OTA模块
 */
public class GattL2capOTAPlugin extends GattL2capPluginBase implements IOTAPlugin {

	/**
	 * Null until setTransmissionLayer runs, so getOtaProxy can return null before then.
	 */
	private OTAPluginProxy otaProxy;

	@Override
	public OTAPluginProxy getOtaProxy() {
		return otaProxy;
	}

	@Override
	public void setRetryCount(int retryCount) {
		// Before a layer is attached the retry count is dropped, not stored, so it has to be set
		// again once the proxy exists.
		if (otaProxy != null) {
			otaProxy.setRetryCount(retryCount);
		}
	}

	@Override
	public void reset() {

	}


	@Override
	public void downloadFirmware(Context context, DeviceInfoModel deviceInfoModel, String remoteDevice, IFirmwareDownloadListener listener) {
		// Like most forwarding methods here, this one has no null check and relies on
		// setTransmissionLayer having run.
		otaProxy.downloadFirmware(context, deviceInfoModel, remoteDevice, listener);
	}

	@Override
	public void startOtaWithFile(String filePath, IOTAActionListener listener) {
		otaProxy.startOtaWithFile(filePath, listener);
	}

	@Override
	public void sendOtaUpdateCommand(byte[] from, byte[] to, byte[] cookie, byte model, byte[] offset, byte seq, IOTAActionListener listener) {
		otaProxy.sendOtaUpdateCommand(from, to, cookie, model, offset, seq, listener);
	}

	@Override
	public void checkFirmwareVersion(String remoteDevice, String filePathPrefix, String cookie, IActionListener<DeviceInfoModel> listener) {
		otaProxy.checkFirmwareVersion(remoteDevice, filePathPrefix, cookie, listener);
	}

	@Override
	public void queryOtaVersion(IActionListener listener) {
		otaProxy.queryOtaVersion(listener);
	}

	@Override
	public void sendOtaUpdateCommandWithSync(byte[] from, byte[] to, byte[] cookie, byte model, byte[] offset, byte seq, boolean sync, IOTAActionListener listener) {
		otaProxy.sendOtaUpdateCommandWithSync(from, to, cookie, model, offset, seq, sync, listener);
	}

	@Override
	public void setEncryptEnabled(boolean encrypt) {
		otaProxy.setEncryptEnabled(encrypt);
	}

	@Override
	public void startOtaTransfer() {
		otaProxy.startOtaTransfer();
	}

	@Override
	public void finishOta() {
		otaProxy.finishOta();
	}

	@Override
	public void setOtaStopped(boolean isStop) {
		// Stopping before setup is a no-op, so this can be called whether or not a layer was ever
		// attached.
		if (otaProxy == null) {
			return;
		}
		otaProxy.setOtaStopped(isStop);
	}

	@Override
	public void cancelOta() {
		// Same guard as setOtaStopped: cancelling with no proxy simply returns.
		if (otaProxy == null) {
			return;
		}
		otaProxy.cancelOta();
	}

	@Override
	public void rebootAfterOta() {
		otaProxy.rebootAfterOta();
	}

	@Override
	public void queryOtaProgress(IActionListener listener) {
		if (otaProxy != null) {
			otaProxy.queryOtaProgress(listener);
		}
	}


	@Override
	public void setTransmissionLayer(ITransmissionLayer transmissionLayer) throws UnsupportedLayerException {
		super.setTransmissionLayer(transmissionLayer);
		// The callback is reinstalled on every call, but the proxy is only built when none exists
		// yet, from this first call's dispatcher and layer.
		CommandResponseDispatcher responseDispatcher = transmissionLayer.getResponseDispatcher("EB3E0AF3-57F4-4789-AB55-86508580296B");
		if (v1Layer != null) {
			v1Layer.setDataReceivedCallback(responseDispatcher);
			if (otaProxy == null) {
				otaProxy = new OTAPluginProxy(responseDispatcher, v1Layer, this);
			}
		} else if (v2Layer != null) {
			v2Layer.setDataReceivedCallback(responseDispatcher);
			if (otaProxy == null) {
				otaProxy = new OTAPluginProxy(responseDispatcher, v2Layer, this);
			}
		}

	}
}
