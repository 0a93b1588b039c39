package com.alipay.alideviceinfo.core.model.glasspay;

import com.alipay.InnerBleApi.ble.BleData;

import java.util.ArrayList;

/** Answer of the device discovery check. */
public class GlassPayCheckBeenDiscoveredRes {
    public boolean success;
    public String resultCode;
    public ArrayList<BleData> bleDataList;
}
