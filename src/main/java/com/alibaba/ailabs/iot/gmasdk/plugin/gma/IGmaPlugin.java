/*
 * Declares the GMA plugin operations on top of IPlugin: sending commands for the system, HFP,
 * AVRCP and transport groups, querying device info, ability and status, and sending raw data or
 * fully specified commands. Results arrive asynchronously through an IActionListener rather than
 * as return values.
 */
package com.alibaba.ailabs.iot.gmasdk.plugin.gma;

import android.util.Pair;

import com.alibaba.ailabs.iot.aisbase.callback.IActionListener;
import com.alibaba.ailabs.iot.aisbase.plugin.IPlugin;
import com.alibaba.ailabs.iot.aisbase.spec.DeviceAbility;
import com.alibaba.fastjson.JSONObject;

public interface IGmaPlugin extends IPlugin {
    void setAckEnabled(boolean enable);

    void getDeviceAbility(IActionListener<DeviceAbility> action);

    void sendCommand(byte commandType, byte[] payload, IActionListener action, byte type);

    void getDeviceInfo(IActionListener<JSONObject> action);

    void sendHfpCommand(byte commandType, byte[] payload, IActionListener<Boolean> action);

    void queryStatus(IActionListener<Boolean> action);

    void sendAvrcpCommand(byte commandType, byte[] payload, IActionListener<Boolean> action);

    void queryDeviceInfo(IActionListener<JSONObject> action);

    void setReady(boolean ready);

    void sendRawData(byte cmdType, boolean protect, byte[] data, IActionListener<byte[]> callback);

    /**
     * 发送空的json做访问权限的查询
     */
    void sendEmptyJsonQuery(IActionListener<byte[]> processor);

    /**
     * 查询状态回调ack
     */
    void requestStatusAck(IActionListener<Boolean> processor);

    /**
     * Every header byte is supplied by the caller, and the listener's result pairs a Byte with the
     * reply bytes.
     */
    void sendRawCommand(byte channelID, byte msgID, byte transactionID, byte nameSpace, byte commandID, byte subCommandID, byte[] payload, byte type, IActionListener<Pair<Byte, byte[]>> callback);

    void sendTransportCommand(byte commandType, byte[] payload, IActionListener<Boolean> action);

    void sendSystemCommand(byte commandType, byte[] payload, IActionListener<Boolean> action);
}
