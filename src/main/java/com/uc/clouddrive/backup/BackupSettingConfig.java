/*
 * Holds one backup type's settings and turns them into a JSON object for the backup module.
 */
package com.uc.clouddrive.backup;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BackupSettingConfig {
    int switchStatus;
    boolean wifiOnly;
    int batteryLimit;
    String backupType;
    /**
     * Defaults to an empty array, so toJson writes an empty list rather than failing when no
     * directories are set.
     */
    String[] backupDirs = new String[]{};

    public BackupSettingConfig(String backupType, int switchStatus, boolean wifiOnly, int batteryLimit) {
        this.backupType = backupType;
        this.switchStatus = switchStatus;
        this.wifiOnly = wifiOnly;
        this.batteryLimit = batteryLimit;
    }

    /**
     * putOpt skips null values, so a null backupType leaves out "backup_type". batteryLimit is
     * written under "backup_limit". JSON errors are rethrown unchecked.
     */
    public JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            JSONArray jsonArray = new JSONArray(Arrays.asList(backupDirs));
            json.putOpt("backup_type", backupType);
            json.putOpt("switch_status", switchStatus);
            json.putOpt("wifi_only", wifiOnly);
            json.putOpt("backup_limit", batteryLimit);
            json.putOpt("backup_dirs", jsonArray);

            return json;
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }
}
