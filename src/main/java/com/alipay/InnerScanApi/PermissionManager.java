/*
 * Checks seven camera, Bluetooth and location permissions on an activity and requests the missing
 * ones in a single runtime request. Results come back through the activity, which can pass them to
 * onRequestPermissionsResult; that method ignores null arrays and takes no action on its own
 * request code.
 */
package com.alipay.InnerScanApi;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.List;

public class PermissionManager {

    private static final String TAG = "[AR][PermissionManager]";

    /**
     * Tags the request so its result can be told apart from other requests in
     * onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CODE = 0x0400;

    public static void checkPermission(Activity activity) {
        if (activity == null) {
            return; 
        }

        String[] permissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.BLUETOOTH,
            Manifest.permission.BLUETOOTH_ADMIN,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.BLUETOOTH_CONNECT,
            Manifest.permission.BLUETOOTH_ADVERTISE,
            Manifest.permission.BLUETOOTH_SCAN,
        };

        List<String> missingPermissions = new ArrayList<>();

        // Checks each permission on its own and collects only those not granted.
        for (String permission : permissions) {
            int permissionState = activity.checkSelfPermission(permission);

            if (permissionState != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(permission);
            }
        }
    

        // When every permission is already granted, nothing is requested.
        if (!missingPermissions.isEmpty()) {
            activity.requestPermissions(missingPermissions.toArray(new String[0]), PERMISSION_REQUEST_CODE);
        }
    }


    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (permissions == null || grantResults == null) {
            return;
        }
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Results need no further handling; missing permissions are requested again on the next check.
        }
    }
}
