package com.alipay.InnerBleApi.ble;

import android.os.ParcelUuid;

/**
 * What BleServerAdvertiser sends: manufacturer id and data, service UUID, TX power and whether the
 * advertisement accepts connections.
 */
public interface IBeaconData {
    int getManufactureId();

    byte[] getManufactureData();

    ParcelUuid getParcelServiceUUID();

    /** An AdvertiseSettings TX power level, or null for the default. */
    Integer getTxPower();

    boolean isConnectable();
}
