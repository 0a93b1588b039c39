package com.alibaba.wow.permission.api;

import android.content.Context;

import java.util.List;

/**
 * Result of a request made through {@link com.alibaba.wow.permission.Permission}. Only
 * {@link #onSuccess()} must be written; the failure methods go down one chain
 * (onFailureForever → onForeverFailure → onDeniedForever → onFailure → onDenied), so a listener
 * hears a denial through whichever of them it writes.
 */
public interface PermissionCallback {

    /** Every requested permission is granted. */
    void onSuccess();

    /** Some permissions were denied this time. */
    default void onFailure(List<String> deniedPermissions, Context context) {
        onDenied(deniedPermissions, context);
    }

    default void onDenied(List<String> deniedPermissions, Context context) {
    }

    /** Some permissions are denied for good: only the settings page can grant them now. */
    default void onFailureForever(List<String> deniedPermissions, Context context) {
        onForeverFailure(deniedPermissions, context);
    }

    default void onForeverFailure(List<String> deniedPermissions, Context context) {
        onDeniedForever(deniedPermissions, context);
    }

    default void onDeniedForever(List<String> deniedPermissions, Context context) {
        onFailure(deniedPermissions, context);
    }

    /** The request could not be made, see the codes in {@link com.alibaba.wow.permission.Permission}. */
    default void onError(int code) {
    }
}
