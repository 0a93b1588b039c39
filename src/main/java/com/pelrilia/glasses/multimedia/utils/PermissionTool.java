/*
 * Checks whether a context holds a runtime permission, answering false instead of throwing when
 * the context is null.
 */
package com.pelrilia.glasses.multimedia.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Runtime permission checks of the multimedia helpers.
 */
public final class PermissionTool {

    private PermissionTool() {
    }

    public static boolean hasPermission(Context context, String permission) {
        return context != null && context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }
}
