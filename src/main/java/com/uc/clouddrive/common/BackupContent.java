/*
 * Mutable holder for a backup type's settings: on/off status, Wi-Fi-only, battery limit and two
 * extra toggles with their own defaults. Unlike BackupSettingConfig, it has no JSON conversion.
 */
package com.uc.clouddrive.common;

public class BackupContent {
    String backupType;
    int switchStatus;
    boolean wifiOnly;
    /**
     * Integer with no range check; the default settings use 20.
     */
    int batteryLimit;

    boolean freeflowEnable = false;//免流备份默认关闭
    boolean backgroundEnable = true;//后台备份默认开启

    public String getBackupType() {
        return backupType;
    }

    public int getBatteryLimit() {
        return batteryLimit;
    }

    public int getSwitchStatus() {
        return switchStatus;
    }

    public boolean isBackgroundEnable() {
        return backgroundEnable;
    }

    public boolean isFreeflowEnable() {
        return freeflowEnable;
    }

    public boolean isWifiOnly() {
        return wifiOnly;
    }

    public void setBackgroundEnable(boolean backgroundEnable) {
        this.backgroundEnable = backgroundEnable;
    }

    public void setBackupType(String backupType) {
        this.backupType = backupType;
    }

    public void setBatteryLimit(int batteryLimit) {
        this.batteryLimit = batteryLimit;
    }

    public void setFreeflowEnable(boolean freeflowEnable) {
        this.freeflowEnable = freeflowEnable;
    }

    public void setSwitchStatus(int switchStatus) {
        this.switchStatus = switchStatus;
    }

    public void setWifiOnly(boolean wifiOnly) {
        this.wifiOnly = wifiOnly;
    }
}
