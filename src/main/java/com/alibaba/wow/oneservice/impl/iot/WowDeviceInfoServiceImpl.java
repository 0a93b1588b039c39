package com.alibaba.wow.oneservice.impl.iot;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.wow.oneservice.protocol.iot.WowDeviceInfoServiceProtocol;
import com.alibaba.wow.oneservice.protocol.proto.WowServiceCallback;

import org.json.JSONObject;

@Route(path = "/service/device")
public class WowDeviceInfoServiceImpl implements WowDeviceInfoServiceProtocol {

    @Override
    public void getDeviceInfo(JSONObject params, WowServiceCallback callback) {
    }

    @Override
    public void getDeviceDetail(JSONObject params, WowServiceCallback callback) {

    }


}
