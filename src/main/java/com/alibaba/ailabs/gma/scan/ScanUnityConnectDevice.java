/*
 * Describes one device offered for connection: its identifiers, connection type, pairing code,
 * network config policy and guide texts. An instance starts from one of two constructors, with or
 * without a pairing code, and setters fill the rest. Several getters return an empty value in
 * place of null, so display code can use them directly. Unlike ScanDeviceProductInfo, it is not
 * Serializable and keeps Object's identity equals and hashCode.
 */
package com.alibaba.ailabs.gma.scan;

import java.util.ArrayList;
import java.util.List;

public class ScanUnityConnectDevice {
    // 语音设备
    public static final String DEVICE_TYPE_VOICE = "VOICE_DEVICE";
    private String deviceUuid;
    private int connectType;
    private String networkTip;
    private String pairingCode;
    private ScanDeviceNetworkConfigPolicy networkConfigPolicy;

    private String productName;
    private String productKey;
    private String deviceName;
    private String deviceSource;
    /**
     * 引导文案
     */
    private String guideText;
    private String extra;
    /**
     * Separate from networkConfigPolicy; holds the nested ScanNetworkConfigPolicy items and stays
     * null until setConfigPolicies is called.
     */
    private List<ScanDeviceNetworkConfigPolicy.ScanNetworkConfigPolicy> configPolicies;

    private boolean isDefaultSelected;

    /**
     * Leaves pairingCode and all text fields null. getNetworkTip, getProductName and getGuideText
     * then return empty strings, while getPairingCode returns null.
     */
    public ScanUnityConnectDevice(String deviceUuid, int connectType,
            ScanDeviceNetworkConfigPolicy networkConfigPolicy) {
        this.deviceUuid = deviceUuid;
        this.connectType = connectType;
        this.networkConfigPolicy = networkConfigPolicy;
    }

    /**
     * Same as the three-argument constructor, with the pairing code stored as well.
     */
    public ScanUnityConnectDevice(String deviceUuid, int connectType,
            ScanDeviceNetworkConfigPolicy networkConfigPolicy, String pairingCode) {
        this.deviceUuid = deviceUuid;
        this.connectType = connectType;
        this.networkConfigPolicy = networkConfigPolicy;
        this.pairingCode = pairingCode;
    }

    public ScanDeviceNetworkConfigPolicy getNetworkConfigPolicy() {
        return networkConfigPolicy;
    }

    public String getNetworkTip() {
        if (networkTip == null) {
            return "";
        }
        return networkTip;
    }

    public String getPairingCode() {
        return pairingCode;
    }

    public String getProductKey() {
        return productKey;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceSource() {
        return deviceSource;
    }

    /**
     * While the field is null, each call returns a new empty ArrayList, so items added to that
     * result are not kept and setConfigPolicies is needed to store a list. A list that was set is
     * returned by reference.
     */
    public List<ScanDeviceNetworkConfigPolicy.ScanNetworkConfigPolicy> getConfigPolicies() {
        if (configPolicies == null) {
            return new ArrayList<>();
        }
        return configPolicies;
    }

    public int getConnectType() {
        return connectType;
    }

    public String getProductName() {
        if (productName == null) {
            return "";
        }
        return productName;
    }

    public String getDeviceUuid() {
        return deviceUuid;
    }

    public String getGuideText() {
        if (guideText == null) {
            return "";
        }
        return guideText;
    }

    /**
     * false unless setDefaultSelected(true) was called, since no constructor sets it.
     */
    public boolean isDefaultSelected() {
        return isDefaultSelected;
    }

    public void setNetworkConfigPolicy(ScanDeviceNetworkConfigPolicy networkConfigPolicy) {
        this.networkConfigPolicy = networkConfigPolicy;
    }

    public void setNetworkTip(String networkTip) {
        this.networkTip = networkTip;
    }

    public void setPairingCode(String pairingCode) {
        this.pairingCode = pairingCode;
    }

    public void setDefaultSelected(boolean defaultSelected) {
        isDefaultSelected = defaultSelected;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setDeviceSource(String deviceSource) {
        this.deviceSource = deviceSource;
    }

    public void setConfigPolicies(
            List<ScanDeviceNetworkConfigPolicy.ScanNetworkConfigPolicy> configPolicies) {
        this.configPolicies = configPolicies;
    }

    public void setConnectType(int connectType) {
        this.connectType = connectType;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setDeviceUuid(String deviceUuid) {
        this.deviceUuid = deviceUuid;
    }

    /**
     * A null stored here reads back as an empty string through getGuideText.
     */
    public void setGuideText(String guideText) {
        this.guideText = guideText;
    }
}
