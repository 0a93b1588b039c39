/*
 * Adapts the GMA plugin interface onto a Bluetooth RFCOMM plugin base by forwarding almost every
 * request to a single GmaPluginBusinessProxy. setTransmissionLayer must run first: it gets a
 * response dispatcher from the transmission layer, wires it as the data callback of the inherited
 * layer, and creates the proxy. The other methods then hand their arguments to the proxy
 * unchanged. Some of them go to a proxy method with a different name, for example the HFP command
 * to sendDeviceCommand.
 */
package com.alibaba.ailabs.iot.gmasdk.plugin.gma;

import android.util.Pair;

import com.alibaba.ailabs.iot.aisbase.callback.IActionListener;
import com.alibaba.ailabs.iot.aisbase.channel.ITransmissionLayer;
import com.alibaba.ailabs.iot.aisbase.dispatcher.CommandResponseDispatcher;
import com.alibaba.ailabs.iot.aisbase.exception.UnsupportedLayerException;
import com.alibaba.ailabs.iot.aisbase.spec.DeviceAbility;
import com.alibaba.ailabs.iot.rfcommlibrary.plugin.BluetoothRFCOMMPluginBase;
import com.alibaba.fastjson.JSONObject;

public class RFCOMMGmaPlugin extends BluetoothRFCOMMPluginBase implements IGmaPlugin {
    /**
     * Stays null until setTransmissionLayer runs. Every forwarding method except setRetryCount
     * dereferences it without a check, so those methods need setTransmissionLayer called first.
     */
    private GmaPluginBusinessProxy businessProxy;

    @Override
    public void getDeviceAbility(IActionListener<DeviceAbility> l) {
        businessProxy.queryDeviceAbility(l);
    }

    @Override
    public void sendCommand(byte biz, byte[] body, IActionListener l, byte cmd) {
        businessProxy.sendCommandWithType(biz, body, l, cmd);
    }

    @Override
    public void setAckEnabled(boolean enable) {
        // The flag goes only into the proxy's phone-info request; this class keeps no
        // acknowledgement state of its own.
        businessProxy.sendPhoneInfoRequest(enable);
    }

    @Override
    public void setTransmissionLayer(ITransmissionLayer transmissionLayer) throws UnsupportedLayerException {
        super.setTransmissionLayer(transmissionLayer);
        // The dispatcher is looked up by a fixed identifier string, so every call to this method
        // gets the dispatcher registered under that same key.
        CommandResponseDispatcher dispatcher = transmissionLayer.getResponseDispatcher("EB3E0AF3-57F4-4789-AB55-86508580296A");
        layer.setDataReceivedCallback(dispatcher);
        // The proxy is built only once. A later call rebinds the layer's callback to the new
        // dispatcher, but the proxy keeps the dispatcher and layer it was first built with.
        if (businessProxy == null) {
            businessProxy = new GmaPluginBusinessProxy(dispatcher, layer, this);
        }
    }

    @Override
    public void sendRawData(byte biz, boolean ack, byte[] body, IActionListener<byte[]> l) {
        businessProxy.sendRawData(biz, ack, body, l);
    }

    /**
     * Same crossover as the GATT plugin: the phone-call commands go out through the proxy's
     * sendHfpCommand.
     */
    @Override
    public void sendTransportCommand(byte sid, byte[] body, IActionListener<Boolean> l) {
        businessProxy.sendHfpCommand(sid, body, l);
    }

    @Override
    public void sendSystemCommand(byte sid, byte[] body, IActionListener<Boolean> l) {
        businessProxy.sendDeviceCommand(sid, body, l);
    }

    @Override
    public void getDeviceInfo(IActionListener<JSONObject> l) {
        businessProxy.queryDeviceInfoSafe(l);
    }

    @Override
    public void queryDeviceInfo(IActionListener<JSONObject> l) {
        businessProxy.queryDeviceInfo(l);
    }

    @Override
    public void queryStatus(IActionListener<Boolean> l) {
        businessProxy.sendStatusQuery(l);
    }

    @Override
    public void sendRawCommand(byte cmdType, byte featureID, byte sn, byte ackCode, byte version, byte seq, byte[] body, byte respCmdType, IActionListener<Pair<Byte, byte[]>> listener) {
        businessProxy.sendRawCommand(cmdType, featureID, sn, ackCode, version, seq, body, respCmdType, listener);
    }

    @Override
    public void sendEmptyJsonQuery(IActionListener<byte[]> l) {
        businessProxy.sendEmptyJsonQuery(l);
    }

    @Override
    public void reset() {
    }

    @Override
    public void requestStatusAck(IActionListener<Boolean> l) {
        businessProxy.queryStatusStub(l);
    }

    @Override
    public void sendHfpCommand(byte pid, byte[] body, IActionListener<Boolean> l) {
        // Routed to sendDeviceCommand, the same proxy method that sendSystemCommand uses, not to
        // the proxy's sendHfpCommand.
        businessProxy.sendDeviceCommand(pid, body, l);
    }

    @Override
    public void sendAvrcpCommand(byte pid, byte[] body, IActionListener<Boolean> l) {
        businessProxy.sendAvrcpCommand(pid, body, l);
    }

    @Override
    public void setRetryCount(int i) {
        // The null check lets this run before setTransmissionLayer, where it does nothing.
        // Otherwise the count goes to the proxy's onCommandTimeout.
        if (businessProxy != null) {
            businessProxy.onCommandTimeout(i);
        }
    }

    @Override
    public void setAesKey(byte[] key) {
        super.setAesKey(key);
    }

    @Override
    public void setReady(boolean ready) {
        businessProxy.setReady(ready);
    }
}
