/*
 * Holds one scan result: the discovered model, an optional Bluetooth device, a type, a count with
 * optional child beans, a timestamp, a list position, a status and a selection flag. Equality and
 * hashing use only model, position, deviceType, timestamp and bluetoothDevice. Count, children,
 * status and selected can therefore change without altering how a bean compares or hashes.
 */
package com.alibaba.ailabs.gma.scan;

import com.alibaba.ailabs.iot.aisbase.spec.BluetoothDeviceWrapper;
import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;
import java.util.Objects;

public class ScanDeviceBean {

    private BluetoothDeviceWrapper bluetoothDevice;

    private DiscoverDeviceModel model;

    private int deviceType;

    /**
     * Starts at 1. The adapter shows its count badge only when this value is above 1.
     */
    private int count = 1;


    /**
     * Left out of fastjson serialization, so a serialized bean carries no nested child beans.
     */
    @JSONField(serialize = false)
    private List<ScanDeviceBean> children;

    private long timestamp;

    private int position;

    private int status = 1;



    private boolean selected = false;

    /**
     * Builds a bean from a model and its list index. All other fields keep their defaults: count
     * 1, status 1, not selected, timestamp 0.
     */
    public ScanDeviceBean(DiscoverDeviceModel model, int index) {
        this.model = model;
        position = index;
    }

    public ScanDeviceBean() {
    }

    public BluetoothDeviceWrapper getBluetoothDevice() {
        return bluetoothDevice;
    }

    public DiscoverDeviceModel getModel() {
        return model;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public int getCount() {
        return count;
    }

    public List<ScanDeviceBean> getChildren() {
        return children;
    }

    /**
     * Beans are equal only when position, timestamp, model, deviceType and bluetoothDevice all
     * match. For example, the same model at positions 0 and 1 gives two unequal beans.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ScanDeviceBean that = (ScanDeviceBean) o;
        return position == that.position && timestamp == that.timestamp && Objects.equals(model, that.model) && deviceType == that.deviceType && Objects.equals(bluetoothDevice, that.bluetoothDevice);
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getPosition() {
        return position;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Hashes exactly the fields that equals compares, so equal beans always get equal hashes.
     */
    @Override
    public int hashCode() {
        return Objects.hash(model, position, deviceType, timestamp, bluetoothDevice);
    }

    public boolean isSelected() {
        return selected;
    }

    public void setBluetoothDevice(BluetoothDeviceWrapper bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
    }


    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setModel(DiscoverDeviceModel model) {
        this.model = model;
    }


    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setChildren(List<ScanDeviceBean> children) {
        this.children = children;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Position takes part in equals and hashCode. Calling this on a bean stored in a hashed
     * collection leaves that bean filed under its old hash.
     */
    public void setPosition(int position) {
        this.position = position;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
