/*
 * Answers device-info requests routed at /service/device using whichever device DeviceService
 * reports as current. Both public methods ignore their params and return the same response through
 * the shared helper, which calls the callback once in either branch.
 */
package com.alibaba.wow.oneservice.impl.iot;

import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.fastjson.JSON;
import com.alibaba.wow.commonservice.device.DeviceService;
import com.alibaba.wow.oneservice.protocol.iot.WowDeviceInfoServiceProtocol;
import com.alibaba.wow.oneservice.protocol.proto.WowServiceCallback;
import com.alibaba.wow.oneservice.protocol.proto.WowServiceResponse;
import com.alibaba.wow.router.OService;

import org.json.JSONObject;

@Route(path = "/service/device")
public class WowDeviceInfoServiceImpl implements WowDeviceInfoServiceProtocol {

    @Override
    public void getDeviceInfo(JSONObject params, WowServiceCallback callback) {
        answerCurrentDevice(callback);
    }

    @Override
    public void getDeviceDetail(JSONObject params, WowServiceCallback callback) {
        answerCurrentDevice(callback);
    }

    /** The current (bound) device's info as the result; an error when no device is bound. */
    private static void answerCurrentDevice(WowServiceCallback callback) {
        DeviceService deviceService = OService.getService(DeviceService.class);
        WowServiceResponse response = new WowServiceResponse();
        // A missing DeviceService and an empty current uuid both count as no bound device.
        if (deviceService == null || TextUtils.isEmpty(deviceService.getCurrentDeviceUuid())) {
            response.setError("no device bound");
        } else {
            response.setSuccess(true);
            // The device info object is rendered to text and re-parsed with fastjson, so the
            // result is a fastjson JSON object.
            response.setResult(JSON.parseObject(deviceService.getCurrentDeviceInfoObject().toString()));
        }
        callback.onResponse(response);
    }
}
