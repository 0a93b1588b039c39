package com.alipay.android.glassapi;

import com.alipay.api.NetWorkResMessage;

/** The answer to a device-link request: the network answer plus a code (0 or 1000 is success). */
public class DeviceResponseData extends NetWorkResMessage {
    public int code;
}
