/*
 * Declares a device service contract whose two methods take JSON parameters and report results
 * asynchronously through a WowServiceCallback instead of a return value.
 */
package com.alibaba.wow.oneservice.protocol.iot;

import com.alibaba.wow.oneservice.protocol.OneServiceProtocol;
import com.alibaba.wow.oneservice.protocol.proto.WowServiceCallback;

import org.json.JSONObject;

// 设备服务
public interface WowDeviceInfoServiceProtocol extends OneServiceProtocol {
    void getDeviceInfo(JSONObject param ,WowServiceCallback callback);

    void getDeviceDetail(JSONObject param ,WowServiceCallback callback);
}
