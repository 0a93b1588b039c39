package com.alibaba.wow.permission.XXPermissions;

import java.util.List;

/**
 * Result of a permission request made through {@link XXPermissions}.
 */
public interface OnPermissionCallback {

    /**
     * @param permissions the permissions that are granted
     * @param allGranted  whether every requested permission is granted
     */
    void onGranted(List<String> permissions, boolean allGranted);

    /**
     * @param permissions   the permissions that are denied
     * @param doNotAskAgain whether one of them is denied for good ("don't ask again")
     */
    default void onDenied(List<String> permissions, boolean doNotAskAgain) {
    }
}
