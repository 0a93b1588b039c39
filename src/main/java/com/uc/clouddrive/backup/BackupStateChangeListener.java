/*
 * Receives a backup state change as a single string.
 */
package com.uc.clouddrive.backup;

public interface BackupStateChangeListener {
    void onBackupStateChange(String state);
}
