/*
 * Checks whether the running process holds a permission and maps the answer to exactly
 * PERMISSION_GRANTED or PERMISSION_DENIED.
 */
package com.alibaba.ailabs.iot.aisbase.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

/**
 * Permission check of the BLE SDK: PERMISSION_GRANTED or PERMISSION_DENIED for this process.
 */
public class ContextCompat {
    public static int checkSelfPermission(Context context, String permission) {
        if (permission == null) {
            // A null permission is rejected here and never reaches the Context.
            throw new IllegalArgumentException("permission is null");
        }
        return context.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED
                ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
    }
}
