package com.alipay.InnerBleApi.ble;

/**
 * Outcome of starting a BLE advertisement.
 */
public interface AdvertisingCallback {
    void onSuccess();

    void onFailed(int errorCode);

    /** The device cannot advertise over BLE. */
    void notSupport();
}
