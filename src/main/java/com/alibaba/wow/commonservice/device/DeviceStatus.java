/*
 * Mutable holder for one device's state, filled through setters and read back through getters. It
 * does no validation, so every field holds exactly what was last set, or the Java default if never
 * set.
 */
package com.alibaba.wow.commonservice.device;

public class DeviceStatus {
    public int getBattery() {
        return battery;
    }

    public String getName() {
        return name;
    }

    public String getModel() {
        return model;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getUuid() {
        return uuid;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isBound() {
        return bound;
    }

    /**
     * Battery is a plain int with no range enforced; the setter stores any value it is given.
     */
    private int battery;
    private String name;
    private String model;
    /**
     * connected and bound are independent flags; nothing in this class ties one to the other.
     */
    private boolean connected;
    private boolean bound;
    private int statusCode;
    private String uuid;

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setConnected(boolean connected) {
        this.connected = connected;
    }

    public void setBound(boolean bound) {
        this.bound = bound;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }
    /**
     * The fields from here on are written only through the setters below; no getter in this class
     * returns them.
     */
    private String btMac;
    private String btName;
    private int ar1State;
    private boolean delete;
    private boolean isNew;

    public void setBtMac(String btMac) {
        this.btMac = btMac;
    }

    public void setBtName(String btName) {
        this.btName = btName;
    }

    public void setAr1State(int ar1State) {
        this.ar1State = ar1State;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }
}
