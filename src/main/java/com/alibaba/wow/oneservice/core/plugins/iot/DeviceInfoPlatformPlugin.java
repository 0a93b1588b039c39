/*
 * Serves device-info requests by asking a shared protocol proxy for data and reporting its
 * asynchronous response through the caller's callback. In both methods a null error on the
 * response means success, and the result is converted to an org.json object.
 */
package com.alibaba.wow.oneservice.core.plugins.iot;

import com.alibaba.wow.oneservice.annotation.OneServiceMethod;
import com.alibaba.wow.oneservice.annotation.OneServicePlugin;
import com.alibaba.wow.oneservice.core.ProtocolManager;
import com.alibaba.wow.oneservice.core.base.BaseOneServicePlugin;
import com.alibaba.wow.oneservice.core.context.OneServiceContext;
import com.alibaba.wow.oneservice.core.service.OneServiceCallback;
import com.alibaba.wow.oneservice.protocol.iot.WowDeviceInfoServiceProtocol;
import com.alibaba.wow.oneservice.protocol.proto.WowServiceResponse;

import org.json.JSONObject;

@SuppressWarnings({"unused", "WeakerAccess"})
@OneServicePlugin(group = "OneService", name = "DeviceInfo")
public class DeviceInfoPlatformPlugin extends BaseOneServicePlugin {

    // Static, so it is looked up once when the class loads and is shared by all plugin instances.
    private static final WowDeviceInfoServiceProtocol sDeviceInfoProxy = ProtocolManager.getProtocolProxy(WowDeviceInfoServiceProtocol.class);

    @OneServiceMethod
    public void getActiveDeviceInfo(OneServiceContext aOneServiceContext, JSONObject aParams, OneServiceCallback aCallback) {
        sDeviceInfoProxy.getDeviceInfo(aParams, (WowServiceResponse aResponse) -> {
            String err = aResponse.getError();
            if (null == err) {
                JSONObject result = new JSONObject(aResponse.getResult());
                aCallback.success(result);
            } else {
                // Reports the code "error", the protocol's error text as the message, and an empty
                // third argument.
                aCallback.failed("error", err, "");
            }
        });
    }

    @OneServiceMethod
    public void updateDeviceList(OneServiceContext aOneServiceContext, JSONObject aParams, OneServiceCallback aCallback) {
        // Requests device detail from the protocol, not a list update. The result arrives later in
        // the lambda.
        sDeviceInfoProxy.getDeviceDetail(aParams, (WowServiceResponse aResponse) -> {
            String err = aResponse.getError();
            if (null == err) {
                com.alibaba.fastjson.JSONObject ret = aResponse.getResult();

                // Copies the fastjson result's inner map into an org.json object, because the
                // callback takes that type.
                JSONObject result = new JSONObject(ret.getInnerMap());
                aCallback.success(result);
            } else {
                aCallback.failed("error", err, "");
            }
        });
    }
}
