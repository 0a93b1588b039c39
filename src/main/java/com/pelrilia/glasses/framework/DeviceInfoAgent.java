/*
 * Keeps the connected glasses' maker, model, serial number and screen type in one shared instance,
 * as plain getter and setter pairs. Each field is volatile, so a value set on one thread is seen
 * by later reads on others; the four are set separately, so a reader may see some updated and
 * others not yet.
 */
package com.pelrilia.glasses.framework;

/** The glasses the framework serves: maker (ISV), model, serial number and screen type; "" until stored. */
public class DeviceInfoAgent {
    private static final DeviceInfoAgent INSTANCE = new DeviceInfoAgent();
    private volatile String isvName = "";
    private volatile String deviceModel = "";
    private volatile String deviceSN = "";
    private volatile String glassScreenType = "";

    public static DeviceInfoAgent getInstance() {
        return INSTANCE;
    }

    public String getIsvName() {
        return isvName;
    }

    /**
     * Setters store the value as given, so once a caller passes null the getter returns null
     * instead of "".
     */
    public void setIsvName(String isvName) {
        this.isvName = isvName;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getDeviceSN() {
        return deviceSN;
    }

    public void setDeviceSN(String deviceSN) {
        this.deviceSN = deviceSN;
    }

    public String getGlassScreenType() {
        return glassScreenType;
    }

    public void setGlassScreenType(String glassScreenType) {
        this.glassScreenType = glassScreenType;
    }
}
