package com.ant.blueshield.gate;

import com.ant.blueshield.framework.IModule;

/**
 * Gate link between the glasses and the phone: requests from the device come in as
 * DeviceReqData and are answered with DeviceResData.
 */
public interface IGateLinkModule extends IModule {

    class DeviceReqData {
        public String type;
        public String data;
    }

    class DeviceResData {
        public int code;
        public String data;
    }

    interface IDeviceLinkCallback {
        DeviceResData onDeviceLink(DeviceReqData data);
    }

    void initGate(IDeviceLinkCallback callback);

    void registerDeviceLinkCallback(IDeviceLinkCallback callback);

    String onGateDataReceived(String reqData);
}
