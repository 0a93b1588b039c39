/*
 * Supplies the built-in backup settings: image and video, each with switch status 0, Wi-Fi only,
 * and limit 20.
 */
package com.uc.clouddrive.common;

import com.uc.clouddrive.backup.BackupSettingConfig;

public class BackupDefaultConfig {
    protected static BackupSettingConfig[] defaultSettingConfig_ = new BackupSettingConfig[] {
            new BackupSettingConfig("IMAGE", 0, true, 20),
            new BackupSettingConfig("VIDEO", 0, true, 20)
    };

    /**
     * Returns the shared static array itself, so any change a caller makes to it or its entries is
     * seen by every later caller.
     */
    public static BackupSettingConfig[] getDefaultSettingConfig() {
        return defaultSettingConfig_;
    }
}
