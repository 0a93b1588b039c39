/*
 * Checks and requests location access: the foreground group (coarse and fine) and the background
 * group go to PermissionUtils, while provider and setting queries go to the system LocationManager
 * and secure settings. hasCompleteLocationPermissions combines these into one LocationResultType
 * by checking foreground permission, then location service state, then background permission.
 * openGpsSettings opens the location settings screen, or the general settings screen if that
 * cannot be resolved.
 */
package com.alibaba.wow.navigate.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.alibaba.wow.baseutil.utils.LogUtils;
import com.alibaba.wow.navigate.model.LocationResultType;
import com.alibaba.wow.navigate.utils.permission.PermissionUtils;
import com.alibaba.wow.permission.XXPermissions.OnPermissionCallback;

public class LocationUtils {

    private static final String TAG = "LocationUtils";

    private static final String[] foregroundLocationPermissions = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };

    private static final String[] backgroundLocationPermissions = new String[]{
            Manifest.permission.ACCESS_BACKGROUND_LOCATION,
    };

    public static boolean hasBackgroundLocationPermission(Context context) {
        return PermissionUtils.isGranted(context, backgroundLocationPermissions);
    }

    /**
     * Returns the first failing check in order, so with foreground granted, services off and
     * background denied the result is LocationServiceDisabled, not NoBackgroundPermission; Success
     * comes only when all three pass.
     */
    public static LocationResultType hasCompleteLocationPermissions(Context context) {
        if (!hasForegroundLocationPermission(context)) {
            return LocationResultType.NoForegroundPermission.INSTANCE;
        }
        if (!isLocationEnabled(context)) {
            return LocationResultType.LocationServiceDisabled.INSTANCE;
        }
        if (!hasBackgroundLocationPermission(context)) {
            return LocationResultType.NoBackgroundPermission.INSTANCE;
        }

        return LocationResultType.Success.INSTANCE;
    }

    public static boolean hasForegroundLocationPermission(Context context) {
        return PermissionUtils.isGranted(context, foregroundLocationPermissions);
    }

    public static boolean isGpsEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Considers only the GPS provider and gives false when the manager is unavailable.
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Counts location as on if either the network or the GPS provider is enabled.
     */
    public static boolean isLocationEnabled(Context context) {
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // A missing manager is treated as enabled, the same as the exception path below.
            if (lm == null) {
                LogUtils.e(TAG, "isLocationEnabled lm == null");
                return true;
            }
            boolean networkEnabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            boolean gpsEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            LogUtils.i(TAG, "isLocationEnabled networkEnabled: " + networkEnabled + ", gpsEnabled: " + gpsEnabled);
            return networkEnabled || gpsEnabled;
        } catch (Exception e) {
            LogUtils.e(TAG, "isLocationEnabled error >>> " + e.getMessage());
            e.printStackTrace();
            return true;
        }
    }

    public static boolean isLocationModeEnabled(Context context) {
        try {
            // Reads the system-wide location mode; any value other than LOCATION_MODE_OFF counts
            // as on.
            int mode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);

            return mode != Settings.Secure.LOCATION_MODE_OFF;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static void openGpsSettings(Context context) {
        try {
            final Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            // Falls back to the general settings screen when no activity handles the location
            // source settings intent; a failure from startActivity is printed, not thrown.
            if (intent.resolveActivity(context.getPackageManager()) != null) {
                context.startActivity(intent);
            } else {
                context.startActivity(new Intent(Settings.ACTION_SETTINGS));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Background location is requested on its own, separately from the foreground pair.
     */
    public static void requestBackgroundLocationPermission(Context context,
                                                           OnPermissionCallback onPermissionCallback) {
        PermissionUtils.requestPermissions(context, backgroundLocationPermissions, onPermissionCallback);
    }

    public static void requestForegroundLocationPermission(Context context, OnPermissionCallback onPermissionCallback) {
        PermissionUtils.requestPermissions(context, foregroundLocationPermissions, onPermissionCallback);
    }

}
