package com.renneto.api;

/** What the host app supplies to the identity check: the device link, its serial and the network. */
public interface VerifyCallback {
    DeviceResData onDeviceLink(DeviceReqData data);

    String onGetDeviceSn();

    NetWorkResMessage onNetworkRequest(NetWorkMessage request);
}
