/*
 * Exposes the basic command operations (command listener registration, info requests and command
 * sending) by forwarding each call to a BasicProxy. The proxy is created only inside
 * setTransmissionLayer, so that method must run before any of the forwarding methods.
 */
package com.alibaba.ailabs.iot.l2cap.plugin;

import com.alibaba.ailabs.iot.aisbase.callback.IActionListener;
import com.alibaba.ailabs.iot.aisbase.callback.ICommandActionListener;
import com.alibaba.ailabs.iot.aisbase.callback.ICommandSendListener;
import com.alibaba.ailabs.iot.aisbase.channel.ITransmissionLayer;
import com.alibaba.ailabs.iot.aisbase.dispatcher.CommandResponseDispatcher;
import com.alibaba.ailabs.iot.aisbase.exception.UnsupportedLayerException;
import com.alibaba.ailabs.iot.aisbase.plugin.basic.BasicProxy;
import com.alibaba.ailabs.iot.aisbase.plugin.basic.IBasicPlugin;

public class GattL2capCommandPlugin extends GattL2capPluginBase implements IBasicPlugin {

	/**
	 * Bound to the dispatcher and layer chosen in setTransmissionLayer; each call to that method
	 * replaces it.
	 */
	private BasicProxy basicProxy;

	@Override
	public void registerCommandListener(ICommandActionListener commandListener) {
		basicProxy.registerCommandListener(commandListener);
	}

	@Override
	public void setRetryCount(int retryCount) {

	}

	@Override
	public void reset() {

	}

	@Override
	public void requestInfo(IActionListener<byte[]> listener) {
		basicProxy.requestInfo(listener);
	}

	@Override
	public void sendCommand(byte[] codes, ICommandSendListener listener) {
		basicProxy.sendCommand(codes, listener);
	}

	@Override
	public void setTransmissionLayer(ITransmissionLayer transmissionLayer) throws UnsupportedLayerException {
		super.setTransmissionLayer(transmissionLayer);

		// Incoming data on the chosen layer is routed to this dispatcher, and the proxy gets the
		// same dispatcher together with the layer and the plugin itself.
		CommandResponseDispatcher responseDispatcher = transmissionLayer.getResponseDispatcher("EB3E0AF3-57F4-4789-AB55-86508580296B");

		if (v1Layer != null) {
			v1Layer.setDataReceivedCallback(responseDispatcher);
			basicProxy = new BasicProxy(responseDispatcher, v1Layer, this);
		} else if (v2Layer != null) {
			v2Layer.setDataReceivedCallback(responseDispatcher);
			basicProxy = new BasicProxy(responseDispatcher, v2Layer, this);
		}
	}

}
