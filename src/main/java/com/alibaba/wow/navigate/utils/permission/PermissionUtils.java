/*
 * Static permission helpers: a request first registers the callback with PermissionCallbackContext
 * and then starts CheckPermissionsActivity with the permissions, while the two checks delegate
 * directly to XXPermissions.
 */
package com.alibaba.wow.navigate.utils.permission;

import android.app.Activity;
import android.content.Context;

import com.alibaba.wow.permission.XXPermissions.OnPermissionCallback;
import com.alibaba.wow.permission.XXPermissions.XXPermissions;

public class PermissionUtils {

    public static void requestPermissions(final Context context, String[] permissions, OnPermissionCallback callback) {
        // The callback is stored before the activity is launched, so it is already registered when
        // that activity starts.
        PermissionCallbackContext.INSTANCE.registerCallback(callback);
        CheckPermissionsActivity.Companion.start(context, permissions);
    }

    public static boolean isGranted(final Context context, String[] permissions) {
        return XXPermissions.m(context, permissions);
    }

    public static boolean isDoNotAskAgainPermissions(final Activity activity, String[] permissions) {
        return XXPermissions.j(activity, permissions);
    }

}
