package com.alibaba.wow.permission.XXPermissions;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runtime permission requests: checks, the system request through a headless fragment, and the
 * app's settings page. Members keep the short names that the callers use:
 * {@code b0} = with, {@code s} = permission groups, {@code t} = request, {@code n}/{@code m} = is granted,
 * {@code j} = denied for good, {@code B} = open the permission settings page.
 */
public final class XXPermissions {

    /** Permissions newer than some devices: API level they came with, and what stands for them before. */
    private static final Map<String, Integer> SINCE = new HashMap<>();
    /**
     * Keyed like SINCE. A null value means the permission has nothing standing for it on older
     * devices and counts as granted there.
     */
    private static final Map<String, String> LEGACY = new HashMap<>();

    static {
        // Below API 29 there is no separate background grant, so fine location stands in.
        since("android.permission.ACCESS_BACKGROUND_LOCATION", 29, "android.permission.ACCESS_FINE_LOCATION");
        since("android.permission.ACTIVITY_RECOGNITION", 29, null);
        since("android.permission.ACCESS_MEDIA_LOCATION", 29, null);
        since("android.permission.BLUETOOTH_SCAN", 31, "android.permission.ACCESS_FINE_LOCATION");
        since("android.permission.BLUETOOTH_CONNECT", 31, null);
        since("android.permission.BLUETOOTH_ADVERTISE", 31, null);
        since("android.permission.NEARBY_WIFI_DEVICES", 33, "android.permission.ACCESS_FINE_LOCATION");
        since("android.permission.READ_MEDIA_IMAGES", 33, "android.permission.READ_EXTERNAL_STORAGE");
        since("android.permission.READ_MEDIA_VIDEO", 33, "android.permission.READ_EXTERNAL_STORAGE");
        since("android.permission.READ_MEDIA_AUDIO", 33, "android.permission.READ_EXTERNAL_STORAGE");
        since("android.permission.READ_MEDIA_VISUAL_USER_SELECTED", 34, "android.permission.READ_EXTERNAL_STORAGE");
        since("android.permission.BODY_SENSORS_BACKGROUND", 33, "android.permission.BODY_SENSORS");
        since("android.permission.POST_NOTIFICATIONS", 33, null);
    }

    /**
     * Each entry goes into both maps, so every key in SINCE has a LEGACY entry, possibly null.
     */
    private static void since(String permission, int api, String legacy) {
        SINCE.put(permission, api);
        LEGACY.put(permission, legacy);
    }

    private final Context context;
    private final List<String> permissions = new ArrayList<>();
    private OnPermissionInterceptor interceptor;

    private XXPermissions(Context context) {
        this.context = context;
    }

    /** with(context) */
    public static XXPermissions b0(Context context) {
        return new XXPermissions(context);
    }

    /** Adds groups of permissions to the request. */
    public XXPermissions s(String[][] groups) {
        // A null array of groups is ignored. Each group goes through permission(), so repeats
        // across groups are dropped.
        if (groups != null) {
            for (String[] group : groups) {
                permission(group);
            }
        }
        return this;
    }

    public XXPermissions permission(String... names) {
        if (names != null) {
            for (String name : names) {
                // Null names and repeats are skipped, keeping the order in which names were first
                // seen.
                if (name != null && !permissions.contains(name)) {
                    permissions.add(name);
                }
            }
        }
        return this;
    }

    public XXPermissions interceptor(OnPermissionInterceptor interceptor) {
        this.interceptor = interceptor;
        return this;
    }

    /** request(callback): granted ones at once, the rest through the system dialog. */
    public void t(OnPermissionCallback callback) {
        // A snapshot, so later permission() calls on this builder do not change a request already
        // in flight.
        List<String> requested = new ArrayList<>(permissions);
        if (callback == null || requested.isEmpty()) {
            return;
        }
        // When all are granted, the callback runs on the calling thread without any activity.
        if (isGranted(context, requested)) {
            callback.onGranted(requested, true);
            return;
        }
        Activity activity = findActivity(context);
        // With no usable activity, the callback gets the missing names and doNotAskAgain false,
        // since nothing was asked.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            // No window to ask from: report what is missing without asking.
            callback.onDenied(getDenied(context, requested), false);
            return;
        }
        PermissionFragment.request(activity, requested, callback, interceptor);
    }

    /** isGranted(context, permissions) */
    public static boolean n(Context context, String[] permissions) {
        // A null array becomes a null list, which isGranted reports as false.
        return isGranted(context, permissions == null ? null : Arrays.asList(permissions));
    }

    /** isGranted(context, permissions) */
    public static boolean m(Context context, String[] permissions) {
        return n(context, permissions);
    }

    public static boolean hasPermission(Context context, String[] permissions) {
        return n(context, permissions);
    }

    /** isDoNotAskAgainPermissions: some permission is denied and the system will not ask again. */
    public static boolean j(Activity activity, String[] permissions) {
        // Returns true as soon as one permission is both missing and no longer askable; null input
        // gives false.
        if (activity == null || permissions == null) {
            return false;
        }
        for (String permission : permissions) {
            if (!isGranted(activity, permission) && isDoNotAskAgain(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /** startPermissionActivity: opens the app's settings page and reports on return. */
    public static void B(Activity activity, List<String> permissions, OnPermissionPageCallback callback) {
        // A null or finishing activity ends the call without any callback.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // With null permissions the later check sees an empty list, which isGranted treats as not
        // granted, so the page callback gets onDenied.
        PermissionFragment.openSettings(activity, permissions == null ? new ArrayList<>() : permissions, callback);
    }

    static boolean isGranted(Context context, List<String> permissions) {
        // An empty list counts as not granted, so an empty request cannot pass as success.
        if (context == null || permissions == null || permissions.isEmpty()) {
            return false;
        }
        for (String permission : permissions) {
            if (!isGranted(context, permission)) {
                return false;
            }
        }
        return true;
    }

    static List<String> getDenied(Context context, List<String> permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (!isGranted(context, permission)) {
                denied.add(permission);
            }
        }
        return denied;
    }

    static List<String> getGranted(Context context, List<String> permissions) {
        List<String> granted = new ArrayList<>();
        for (String permission : permissions) {
            if (isGranted(context, permission)) {
                granted.add(permission);
            }
        }
        return granted;
    }

    static boolean isGranted(Context context, String permission) {
        // These four are judged by their own system settings. Each returns here except
        // POST_NOTIFICATIONS on API 33 and above, which falls through to the normal check.
        switch (permission) {
            case "android.permission.SYSTEM_ALERT_WINDOW":
                // Overlay and install permissions count as granted below the API levels where they
                // became user settings (23 and 26).
                return Build.VERSION.SDK_INT < 23 || Settings.canDrawOverlays(context);
            case "android.permission.REQUEST_INSTALL_PACKAGES":
                return Build.VERSION.SDK_INT < 26 || context.getPackageManager().canRequestPackageInstalls();
            case "android.permission.BIND_NOTIFICATION_LISTENER_SERVICE":
                return NotificationManagerCompat.getEnabledListenerPackages(context).contains(context.getPackageName());
            case "android.permission.POST_NOTIFICATIONS":
                if (Build.VERSION.SDK_INT < 33) {
                    // Below API 33, notifications have no runtime permission, so the app's
                    // notification switch stands in.
                    return NotificationManagerCompat.from(context).areNotificationsEnabled();
                }
                break;
            default:
                break;
        }
        Integer api = SINCE.get(permission);
        if (api != null && Build.VERSION.SDK_INT < api) {
            String legacy = LEGACY.get(permission);
            return legacy == null || isGranted(context, legacy);
        }
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** The name to ask the system for on this device, or null when nothing needs asking. */
    static String toRuntime(String permission) {
        // Returns null exactly when the device predates the permission and nothing stands for it.
        // The fragment skips such names.
        Integer api = SINCE.get(permission);
        if (api != null && Build.VERSION.SDK_INT < api) {
            return LEGACY.get(permission);
        }
        return permission;
    }

    static boolean isDoNotAskAgain(Activity activity, String permission) {
        String runtime = toRuntime(permission);
        // Nothing to ask (null runtime name), or a device below API 23, is never read as
        // permanently denied.
        if (runtime == null || Build.VERSION.SDK_INT < 23) {
            return false;
        }
        // shouldShowRequestPermissionRationale is also false for a permission never requested, so
        // the answer means "don't ask again" only after a denial.
        return ContextCompat.checkSelfPermission(activity, runtime) != PackageManager.PERMISSION_GRANTED
                && !activity.shouldShowRequestPermissionRationale(runtime);
    }

    static Activity findActivity(Context context) {
        // Unwraps ContextWrapper layers until an Activity appears. A wrapper whose base is itself
        // stops the loop.
        while (context != null) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            if (!(context instanceof ContextWrapper)) {
                return null;
            }
            Context base = ((ContextWrapper) context).getBaseContext();
            if (base == context) {
                return null;
            }
            context = base;
        }
        return null;
    }
}
