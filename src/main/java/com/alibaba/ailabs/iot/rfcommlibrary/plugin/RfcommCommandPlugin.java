/*
 * Basic command plugin that forwards info requests, command sends and command-listener
 * registration to a BasicProxy, which is built when the plugin is bound to the layer.
 */
package com.alibaba.ailabs.iot.rfcommlibrary.plugin;

import com.alibaba.ailabs.iot.aisbase.callback.IActionListener;
import com.alibaba.ailabs.iot.aisbase.callback.ICommandActionListener;
import com.alibaba.ailabs.iot.aisbase.callback.ICommandSendListener;
import com.alibaba.ailabs.iot.aisbase.channel.ITransmissionLayer;
import com.alibaba.ailabs.iot.aisbase.dispatcher.CommandResponseDispatcher;
import com.alibaba.ailabs.iot.aisbase.exception.UnsupportedLayerException;
import com.alibaba.ailabs.iot.aisbase.plugin.basic.BasicProxy;
import com.alibaba.ailabs.iot.aisbase.plugin.basic.IBasicPlugin;

/**
 * 基础插件
 */
public class RfcommCommandPlugin extends BluetoothRFCOMMPluginBase implements IBasicPlugin {

    private BasicProxy basicProxy;


    @Override
    public void setRetryCount(int count) {

    }

    @Override
    public void reset() {

    }

    /**
     * Needs an earlier setTransmissionLayer; before that, basicProxy is null and this call throws,
     * as do sendCommand and registerCommandListener.
     */
    @Override
    public void requestInfo(IActionListener<byte[]> listener) {
        this.basicProxy.requestInfo(listener);
    }


    /**
     * Each binding routes incoming data to the shared dispatcher and replaces basicProxy with a
     * new one, so a rebind after a reconnect gets a new proxy.
     */
    @Override
    public void setTransmissionLayer(ITransmissionLayer layer) throws UnsupportedLayerException {
        super.setTransmissionLayer(layer);
        CommandResponseDispatcher dispatcher = layer.getResponseDispatcher("EB3E0AF3-57F4-4789-AB55-86508580296A");
        this.layer.setDataReceivedCallback(dispatcher);
        this.basicProxy = new BasicProxy(dispatcher, this.layer, this);
    }

    @Override
    public void sendCommand(byte[] commandSend, ICommandSendListener listener) {
        this.basicProxy.sendCommand(commandSend, listener);
    }

    @Override
    public void registerCommandListener(ICommandActionListener commandReceivedListener) {
        this.basicProxy.registerCommandListener(commandReceivedListener);
    }

}
