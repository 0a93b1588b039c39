/*
 * Serializable holder for one discovered Bluetooth device, its product info, and the flow and
 * source metadata attached during scanning. Identity uses only the Bluetooth address: equals and
 * hashCode ignore every other field, so two models for the same device collapse into one in sets
 * and maps. A model can also carry a list of other models with a group count.
 */
package com.alibaba.ailabs.gma.scan;

import android.text.TextUtils;

import com.alibaba.ailabs.gma.scan.mtop.DeviceProductInfo;
import com.alibaba.ailabs.iot.gmasdk.GmaBluetoothDevice;

import java.io.Serializable;
import java.util.List;

public class DiscoverDeviceModel implements Serializable {

    private GmaBluetoothDevice device;

    private DeviceProductInfo info;

    private String deviceFrom;

    /**
     * Starts at 1, so a model that has not been grouped counts itself.
     */
    private int groupCount = 1;

    private List<DiscoverDeviceModel> deviceModels;

    private String flowId;

    private String deviceId;

    private String mac;

    private ScanDeviceBean scanDeviceBean;

    public DiscoverDeviceModel() {
    }

    private DiscoverDeviceModel(GmaBluetoothDevice device) {
        this.device = device;
    }

    public DiscoverDeviceModel(GmaBluetoothDevice device, DeviceProductInfo info) {
        this.device = device;
        this.info = info;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        DiscoverDeviceModel that = (DiscoverDeviceModel) o;
        // TextUtils.equals treats two null addresses as equal, so two models that both lack a
        // device compare equal.
        return TextUtils.equals(getAddress(), that.getAddress());
    }

    /**
     * Null when there is no wrapped device or when it has no underlying BluetoothDevice.
     */
    public String getAddress() {
        if (device != null && device.getBluetoothDevice() != null) {
            return device.getBluetoothDevice().getAddress();
        }
        return null;
    }

    public GmaBluetoothDevice getDevice() {
        return device;
    }

    public String getDeviceFrom() {
        return deviceFrom;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public List<DiscoverDeviceModel> getDeviceModels() {
        return deviceModels;
    }

    public String getFlowId() {
        return flowId;
    }

    public int getGroupCount() {
        return groupCount;
    }

    public DeviceProductInfo getInfo() {
        return info;
    }

    public String getMac() {
        return mac;
    }

    public ScanDeviceBean getScanDeviceBean() {
        return scanDeviceBean;
    }

    @Override
    public int hashCode() {
        // Consistent with equals: equal addresses give equal hashes, and a null or empty address
        // hashes to 0.
        return !TextUtils.isEmpty(getAddress()) ? getAddress().hashCode() : 0;
    }

    public void setDeviceFrom(String deviceFrom) {
        this.deviceFrom = deviceFrom;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Fills the list that getDeviceModels returns, even though the names differ.
     */
    public void setDiscoverDeviceModels(List<DiscoverDeviceModel> deviceModels) {
        this.deviceModels = deviceModels;
    }

    public void setFlowId(String flowId) {
        this.flowId = flowId;
    }

    public void setGroupCount(int groupCount) {
        this.groupCount = groupCount;
    }

    public void setInfo(DeviceProductInfo info) {
        this.info = info;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setScanDeviceBean(ScanDeviceBean scanDeviceBean) {
        this.scanDeviceBean = scanDeviceBean;
    }
}
