/*
 * Holds device identity and a few device-level settings that ConfigManager.Builder fills, checks
 * and clones into the built manager. deviceIDType selects which identifier isValid insists on: the
 * MAC address by default, or SN or UTDID. The other strings are stored without checks. Until a
 * setter runs, the audio volume type is "STREAM_NOTIFICATION" and isPullMode is null.
 */
package com.alibaba.ailabs.geniesdk.config;

import android.text.TextUtils;
import android.util.Log;

/**
 * Device 参数配置
 */

public class DeviceConfig implements Cloneable {
    public static final int DEVICE_ID_TYPE_MAC = 0;
    public static final int DEVICE_ID_TYPE_SN = 1;
    public static final int DEVICE_ID_TYPE_UTDID = 2;
    private static final String TAG = DeviceConfig.class.getSimpleName();
    private int deviceIDType = DEVICE_ID_TYPE_MAC;
    private String macAddress;
    private String sn;
    private String utdid;
    private String extInfo;
    private String odmInfo;
    private String vendorInfo;
    private String geoLocation;
    private String mAudioVolumeType = "STREAM_NOTIFICATION";
    /**
     * Boxed Boolean, so it stays null until setPullMode runs. Unboxing getPullMode() before
     * defaultConfig or setPullMode has run throws NullPointerException.
     */
    private Boolean isPullMode;

    @Override
    public DeviceConfig clone() throws CloneNotSupportedException {
        return (DeviceConfig) super.clone();
    }

    public String getAudioVolumeType() {
        return mAudioVolumeType;
    }

    public int getDeviceIDType() {
        return deviceIDType;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public String getLocation() {
        return geoLocation;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getOdmInfo() {
        return odmInfo;
    }

    public Boolean getPullMode() {
        return isPullMode;
    }

    public String getSn() {
        return sn;
    }

    public String getUtdid() {
        return utdid;
    }

    public String getVendorInfo() {
        return vendorInfo;
    }

    /**
     * Only MAC, SN and UTDID are enforced. Any other deviceIDType value passes.
     */
    boolean isValid() {
        // Only the identifier matching the chosen type is checked, and null or "" fails it. The
        // others are ignored; for example, type SN with an empty MAC passes as long as sn is set.
        if (deviceIDType == DEVICE_ID_TYPE_MAC && TextUtils.isEmpty(macAddress)) {
            Log.e(TAG, "isValid: mac is required when device id type is DEVICE_ID_TYPE_MAC");
            return false;
        }

        if (deviceIDType == DEVICE_ID_TYPE_SN && TextUtils.isEmpty(sn)) {
            Log.e(TAG, "isValid: sn is required when device id type is DEVICE_ID_TYPE_SN");
            return false;
        }

        if (deviceIDType == DEVICE_ID_TYPE_UTDID && TextUtils.isEmpty(utdid)) {
            Log.e(TAG, "isValid: utdid is required when device id type is DEVICE_ID_TYPE_UTDID");
            return false;
        }
        return true;
    }

    public void setAudioVolumeType(String audioVolumeType) {
        mAudioVolumeType = audioVolumeType;
    }

    public void setDeviceIDType(int deviceIDType) {
        this.deviceIDType = deviceIDType;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }

    public void setLocation(String location) {
        this.geoLocation = location;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setOdmInfo(String odmInfo) {
        this.odmInfo = odmInfo;
    }

    public void setPullMode(Boolean pullMode) {
        isPullMode = pullMode;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public void setUtdid(String utdid) {
        this.utdid = utdid;
    }

    public void setVendorInfo(String vendorInfo) {
        this.vendorInfo = vendorInfo;
    }
}
