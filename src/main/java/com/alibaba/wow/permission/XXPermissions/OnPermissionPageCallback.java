package com.alibaba.wow.permission.XXPermissions;

/**
 * Result of sending the user to the app's permission settings page.
 */
public interface OnPermissionPageCallback {

    /** All the permissions are granted when the user comes back. */
    void onGranted();

    /** Some permission is still denied when the user comes back. */
    default void onDenied() {
    }
}
