/*
 * Wraps one BLE scan result as a device. The constructor copies the platform device, its address,
 * the RSSI and the scan record out of the ScanResult. Two wrappers are equal when their platform
 * devices report the same address. RSSI and scan record can be replaced later through the setters.
 */
package com.alibaba.ailabs.iot.gmasdk;

import aisscanner.ScanRecord;
import aisscanner.ScanResult;

import android.text.TextUtils;

import com.alibaba.ailabs.iot.aisbase.spec.BluetoothDeviceWrapper;

import java.io.Serializable;

public class AISBluetoothDevice extends BluetoothDeviceWrapper implements Serializable {
    private static final String TAG = "AISBluetoothDevice";
    private int mRssi;
    private ScanRecord mScanRecord;

    public AISBluetoothDevice(ScanResult scanResult) {
        this.mBluetoothDevice = scanResult.getDevice();
        this.mRssi = scanResult.getRssi();
        this.mMac = this.mBluetoothDevice.getAddress();
        this.mScanRecord = scanResult.getScanRecord();
        // Prefer the advertised name; fall back to the system device name
        if (this.mScanRecord != null && TextUtils.isEmpty(this.mName = this.mScanRecord.d())) {
            // Runs only when a scan record exists and its d() value is empty; with a null scan
            // record this constructor sets no name at all.
            this.mName = this.mBluetoothDevice.getName();
        }

    }

    public boolean equals(Object o) {
        if (o instanceof AISBluetoothDevice) {
            AISBluetoothDevice other = (AISBluetoothDevice)o;
            return this.mBluetoothDevice.getAddress().equals(other.mBluetoothDevice.getAddress());
        } else {
            return super.equals(o);
        }
    }

    public int getRssi() {
        return this.mRssi;
    }

    public ScanRecord getScanRecord() {
        return this.mScanRecord;
    }

    public void setRssi(int rssi) {
        this.mRssi = rssi;
    }

    public void setScanRecord(ScanRecord scanRecord) {
        this.mScanRecord = scanRecord;
    }
}
