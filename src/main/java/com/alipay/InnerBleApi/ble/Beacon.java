package com.alipay.InnerBleApi.ble;

import android.os.ParcelUuid;

/**
 * An advertisement of the glasses: manufacturer data under a manufacturer id, a service UUID, TX
 * power, advertise mode and connectability.
 */
public class Beacon implements IBeaconData {
    /** Bluetooth SIG company id reserved for tests and internal use. */
    public static final int MANUFACTURE_ID = 0xFFFF;

    protected byte[] manufactureData = new byte[0];
    private String serviceUUID;
    private Integer txPower;
    private int advertiseMode;
    private boolean connectable;

    @Override
    public int getManufactureId() {
        return MANUFACTURE_ID;
    }

    @Override
    public byte[] getManufactureData() {
        return manufactureData;
    }

    public String getServiceUUID() {
        return serviceUUID;
    }

    public void setServiceUUID(String serviceUUID) {
        this.serviceUUID = serviceUUID;
    }

    @Override
    public ParcelUuid getParcelServiceUUID() {
        return serviceUUID == null || serviceUUID.isEmpty() ? null : ParcelUuid.fromString(serviceUUID);
    }

    @Override
    public Integer getTxPower() {
        return txPower;
    }

    public void setTxPower(int txPower) {
        this.txPower = txPower;
    }

    public int getAdvertiseMode() {
        return advertiseMode;
    }

    public void setAdvertiseMode(int advertiseMode) {
        this.advertiseMode = advertiseMode;
    }

    @Override
    public boolean isConnectable() {
        return connectable;
    }

    public void setConnectable(boolean connectable) {
        this.connectable = connectable;
    }
}
