package com.alibaba.ailabs.iot.aisbase.spec;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import aisscanner.ScanRecord;

/**
 * One Bluetooth device found or bound by the SDK: the platform device, what its advertisement told
 * (AIS manufacturer data, abilities, RSSI, scan record) and how it was found. Subclasses add the
 * transmission channels and plugins.
 */
public abstract class BluetoothDeviceWrapper {
    protected BluetoothDevice mBluetoothDevice;
    protected AISManufacturerADData mAisManufactureDataADV;
    protected DeviceAbility mDeviceAbility;
    protected ScanRecord mScanRecord;
    protected int mRssi;
    protected boolean mFromLeScan = false;
    protected boolean mIsSafetyMode = false;

    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        this.mBluetoothDevice = bluetoothDevice;
    }

    public BluetoothDevice getBluetoothDevice() {
        return mBluetoothDevice;
    }

    public String getAddress() {
        return mBluetoothDevice == null ? null : mBluetoothDevice.getAddress();
    }

    /** The advertised name, else the platform device name. */
    @SuppressLint("MissingPermission")
    public String getName() {
        String name = mScanRecord == null ? null : mScanRecord.d();
        if (TextUtils.isEmpty(name) && mBluetoothDevice != null) {
            try {
                name = mBluetoothDevice.getName();
            } catch (SecurityException e) {
                name = null;
            }
        }
        return name;
    }

    public void setAisManufactureDataADV(AISManufacturerADData data) {
        this.mAisManufactureDataADV = data;
    }

    public AISManufacturerADData getAisManufactureDataADV() {
        return mAisManufactureDataADV;
    }

    /** Device, RSSI and scan record of the latest scan result. */
    public void setScanResult(BluetoothDevice device, int rssi, ScanRecord scanRecord) {
        if (device != null) {
            this.mBluetoothDevice = device;
        }
        this.mRssi = rssi;
        this.mScanRecord = scanRecord;
    }

    public ScanRecord getScanRecord() {
        return mScanRecord;
    }

    public int getRssi() {
        return mRssi;
    }

    public void setRssi(int rssi) {
        this.mRssi = rssi;
    }

    public boolean isFromLeScan() {
        return mFromLeScan;
    }

    public void setFromLeScan(boolean fromLeScan) {
        this.mFromLeScan = fromLeScan;
    }

    /** Safety mode: the link is authenticated (auth plugin) before use. */
    public boolean isIsSafetyMode() {
        return mIsSafetyMode;
    }

    public void setIsSafetyMode(boolean isSafetyMode) {
        this.mIsSafetyMode = isSafetyMode;
    }

    @SuppressLint("MissingPermission")
    public int getBondState() {
        if (mBluetoothDevice == null) {
            return BluetoothDevice.BOND_NONE;
        }
        try {
            return mBluetoothDevice.getBondState();
        } catch (SecurityException e) {
            return BluetoothDevice.BOND_NONE;
        }
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mBluetoothDevice, flags);
        dest.writeParcelable(mAisManufactureDataADV, flags);
        dest.writeParcelable(mDeviceAbility, flags);
        dest.writeInt(mRssi);
        dest.writeInt(mFromLeScan ? 1 : 0);
        dest.writeInt(mIsSafetyMode ? 1 : 0);
    }

    @NonNull
    @Override
    public String toString() {
        return getClass().getSimpleName() + "{address=" + getAddress() + ", rssi=" + mRssi
                + ", fromLeScan=" + mFromLeScan + ", ais=" + mAisManufactureDataADV + '}';
    }
}
