/*
 * GMA plugin for a GATT L2CAP link that works through the v1Layer or v2Layer set up by its
 * superclass. setTransmissionLayer fetches a dispatcher by a fixed UUID key and installs it as the
 * data-received callback on whichever layer exists. It then builds a GmaPluginBusinessProxy around
 * that dispatcher and layer. Every request method forwards straight to the proxy, and only
 * setRetryCount checks the proxy for null. So all other calls require setTransmissionLayer to have
 * created the proxy first; otherwise they throw NullPointerException. reset does nothing.
 */
package com.alibaba.ailabs.iot.gmasdk.plugin.gma;

import android.util.Pair;

import com.alibaba.ailabs.iot.aisbase.callback.IActionListener;
import com.alibaba.ailabs.iot.aisbase.channel.ITransmissionLayer;
import com.alibaba.ailabs.iot.aisbase.dispatcher.CommandResponseDispatcher;
import com.alibaba.ailabs.iot.aisbase.exception.UnsupportedLayerException;
import com.alibaba.ailabs.iot.aisbase.spec.DeviceAbility;
import com.alibaba.ailabs.iot.l2cap.plugin.GattL2capPluginBase;
import com.alibaba.fastjson.JSONObject;

public class GattL2capGmaPlugin extends GattL2capPluginBase implements IGmaPlugin {

    @Override
    public void getDeviceAbility(IActionListener<DeviceAbility> actionListener) {
        // Uses the proxy field declared below and has no null check, so it needs
        // setTransmissionLayer to have run.
        businessProxy.queryDeviceAbility(actionListener);
    }

    private GmaPluginBusinessProxy businessProxy;

    @Override
    public void setTransmissionLayer(ITransmissionLayer transmissionLayer) throws UnsupportedLayerException {
        super.setTransmissionLayer(transmissionLayer);
        // The key is a fixed UUID string, unlike the FED8 key that the GATT plugin uses.
        CommandResponseDispatcher definedDispatcher = transmissionLayer.getResponseDispatcher("EB3E0AF3-57F4-4789-AB55-86508580296B");
        // v1Layer wins when both layers exist. When neither exists, no callback is installed and
        // the proxy stays null.
        if(v1Layer != null){
            v1Layer.setDataReceivedCallback(definedDispatcher);
            // Only the first call creates the proxy. A later call that finds a different layer
            // rebinds that layer's callback, but the proxy still holds the first layer.
            if (businessProxy == null) {
                businessProxy = new GmaPluginBusinessProxy(definedDispatcher, v1Layer, this);
            }
        }else if(v2Layer != null){
            v2Layer.setDataReceivedCallback(definedDispatcher);
            if (businessProxy == null) {
                businessProxy = new GmaPluginBusinessProxy(definedDispatcher, v2Layer, this);
            }        }
    }

    @Override
    public void sendCommand(byte requestType, byte[] data, IActionListener actionListener, byte sysCmd) {
        businessProxy.sendCommandWithType(requestType, data, actionListener, sysCmd);
    }

    @Override
    public void getDeviceInfo(IActionListener<JSONObject> actionListener) {
        businessProxy.queryDeviceInfoSafe(actionListener);

    }

    @Override
    public void sendHfpCommand(byte command, byte[] value, IActionListener<Boolean> actionListener) {
        // As in the GATT plugin, this goes to the proxy's sendDeviceCommand, while
        // sendTransportCommand below goes to the proxy's sendHfpCommand.
        businessProxy.sendDeviceCommand(command, value, actionListener);
    }

    @Override
    public void queryStatus(IActionListener<Boolean> actionListener) {
        businessProxy.sendStatusQuery(actionListener);

    }

    @Override
    public void sendAvrcpCommand(byte command, byte[] data, IActionListener<Boolean> actionListener) {
        businessProxy.sendAvrcpCommand(command, data, actionListener);
    }

    @Override
    public void queryDeviceInfo(IActionListener<JSONObject> actionListener) {
        businessProxy.queryDeviceInfo(actionListener);
    }

    @Override
    public void setReady(boolean isReady) {
        businessProxy.setReady(isReady);
    }

    @Override
    public void setRetryCount(int maxRetryCount) {
        // The only null-checked method in this class; before setTransmissionLayer the retry count
        // is dropped.
        if (businessProxy != null) {
            businessProxy.onCommandTimeout(maxRetryCount);
        }
    }

    @Override
    public void reset() {
    }

    @Override
    public void sendSystemCommand(byte command, byte[] data, IActionListener<Boolean> actionListener) {
        businessProxy.sendRequest(command, data, actionListener);
    }

    @Override
    public void setAesKey(byte[] aesKey) {
        super.setAesKey(aesKey);
    }

    @Override
    public void sendRawData(byte moduleId, boolean isSwitch, byte[] data, IActionListener<byte[]> actionListener) {
        businessProxy.sendRawData(moduleId, isSwitch, data, actionListener);
    }

    @Override
    public void sendTransportCommand(byte command, byte[] data, IActionListener<Boolean> actionListener) {
        businessProxy.sendHfpCommand(command, data, actionListener);
    }

    @Override
    public void sendEmptyJsonQuery(IActionListener<byte[]> actionListener) {
        businessProxy.sendEmptyJsonQuery(actionListener);
    }

    @Override
    public void requestStatusAck(IActionListener<Boolean> actionListener) {
        // Forwards to queryStatusStub, whereas queryStatus uses sendStatusQuery.
        businessProxy.queryStatusStub(actionListener);
    }

    @Override
    public void setAckEnabled(boolean value) {
        // The flag goes to the proxy's sendPhoneInfoRequest.
        businessProxy.sendPhoneInfoRequest(value);
    }

    @Override
    public void sendRawCommand(byte commandId, byte taskId, byte cmdSet, byte bodySetId, byte ackCode, byte seqId, byte[] params, byte sysCmd, IActionListener<Pair<Byte, byte[]>> actionListener) {
        businessProxy.sendRawCommand(commandId, taskId, cmdSet, bodySetId, ackCode, seqId, params, sysCmd, actionListener);
    }
}
