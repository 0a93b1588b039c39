package com.tencent.qqmusic.module.common.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import com.tencent.qqmusic.module.common.Global;

/** Runtime permission checks against the module's context. */
public final class PermissionUtil {
    private PermissionUtil() {
    }

    public static boolean hasPermission(String permission) {
        Context context = Global.getContext();
        if (context == null || permission == null) {
            return false;
        }
        try {
            return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean hasPermissions(String... permissions) {
        if (permissions == null) {
            return true;
        }
        for (String p : permissions) {
            if (!hasPermission(p)) {
                return false;
            }
        }
        return true;
    }

    public static boolean hasPhoneStatePermission() {
        return hasPermission(Manifest.permission.READ_PHONE_STATE);
    }
}
