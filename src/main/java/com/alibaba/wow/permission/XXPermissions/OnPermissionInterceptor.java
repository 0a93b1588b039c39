package com.alibaba.wow.permission.XXPermissions;

import android.app.Activity;

import java.util.List;

/**
 * Hooks around a system permission request, e.g. to show an explanation while the system dialog is up.
 * Both calls of one request carry the same time stamp.
 */
public interface OnPermissionInterceptor {

    /** The request is over (granted, denied or failed). */
    default void d(Activity activity, long timeStamp) {
    }

    /** The system request for these permissions starts now. */
    default void e(Activity activity, List<String> permissions, long timeStamp) {
    }
}
