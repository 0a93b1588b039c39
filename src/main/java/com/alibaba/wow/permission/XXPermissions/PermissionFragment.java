/*
 * Headless fragment that request or openSettings adds to the activity, tagged and keyed by a
 * random request code. On its first onResume it either starts the settings activity, or maps each
 * name to what this device asks for and requests the missing ones. Results come back through
 * onRequestPermissionsResult or onActivityResult, filtered by the request code. callback and
 * pageCallback are cleared before use, so a request is answered at most once. The interceptor's e
 * and d bracket the system dialog with one timeStamp.
 */
package com.alibaba.wow.permission.XXPermissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Headless fragment that asks the system for permissions (or opens the settings page) on behalf of
 * {@link XXPermissions} and reports the result once, then removes itself.
 */
@SuppressWarnings("deprecation")
public final class PermissionFragment extends Fragment {

    /**
     * Shared by all fragments to pick request codes.
     */
    private static final Random RANDOM = new Random();

    /**
     * The names as the caller gave them. Runtime names are derived from these in onResume, and
     * reports use these original names.
     */
    private final List<String> permissions = new ArrayList<>();
    private OnPermissionCallback callback;
    private OnPermissionInterceptor interceptor;
    private OnPermissionPageCallback pageCallback;
    private int requestCode;
    private long timeStamp;
    /**
     * onResume runs again whenever the activity returns to the foreground, including after the
     * system dialog closes, so this flag limits the request to one.
     */
    private boolean started;

    static void request(Activity activity, List<String> permissions, OnPermissionCallback callback,
                        OnPermissionInterceptor interceptor) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.permissions.addAll(permissions);
        fragment.callback = callback;
        fragment.interceptor = interceptor;
        fragment.attach(activity);
    }

    static void openSettings(Activity activity, List<String> permissions, OnPermissionPageCallback callback) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.permissions.addAll(permissions);
        fragment.pageCallback = callback;
        fragment.attach(activity);
    }

    private void attach(Activity activity) {
        // nextInt(255) yields 0 to 254, so codes run from 1 to 255. The same code tags the
        // fragment (42 gives "wow_permission_42") and filters results.
        requestCode = RANDOM.nextInt(255) + 1;
        timeStamp = System.currentTimeMillis();
        // commitAllowingStateLoss lets the add go through even after the activity has saved its
        // state.
        activity.getFragmentManager().beginTransaction().add(this, "wow_permission_" + requestCode)
                .commitAllowingStateLoss();
    }

    private void detach() {
        Activity activity = getActivity();
        // Removal is skipped once the fragment has no activity or is no longer added.
        if (activity != null && isAdded()) {
            activity.getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated after a process restart without its caller: nothing to report to.
        if (callback == null && pageCallback == null) {
            detach();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (started) {
            return;
        }
        started = true;
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        // Settings mode opens the app's details page and falls back to the general settings screen
        // if that cannot start. The result arrives in onActivityResult.
        if (pageCallback != null) {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", activity.getPackageName(), null));
            try {
                startActivityForResult(intent, requestCode);
            } catch (Exception e) {
                startActivityForResult(new Intent(Settings.ACTION_SETTINGS), requestCode);
            }
            return;
        }
        List<String> runtime = new ArrayList<>();
        for (String permission : permissions) {
            // On API 30, READ_MEDIA_IMAGES becomes READ_EXTERNAL_STORAGE. Below API 29,
            // ACTIVITY_RECOGNITION becomes null and is skipped. The contains check merges names
            // that map to one, so IMAGES and VIDEO together ask for it once.
            String name = XXPermissions.toRuntime(permission);
            if (name != null && !runtime.contains(name) && !XXPermissions.isGranted(activity, name)) {
                runtime.add(name);
            }
        }
        // With nothing left to ask, or below API 23 where runtime requests do not exist, the code
        // goes straight to report, which checks grants directly.
        if (runtime.isEmpty() || Build.VERSION.SDK_INT < 23) {
            report(activity);
            return;
        }
        if (interceptor != null) {
            // The interceptor gets a copy of the caller's names, not the mapped runtime ones.
            interceptor.e(activity, new ArrayList<>(permissions), timeStamp);
        }
        requestPermissions(runtime.toArray(new String[0]), requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int code, String[] names, int[] results) {
        // Results with other codes belong to other requests on the same activity.
        if (code != requestCode) {
            return;
        }
        Activity activity = getActivity();
        if (interceptor != null) {
            // d is called even when getActivity() has returned null, so the interceptor can end
            // what e began.
            interceptor.d(activity, timeStamp);
        }
        if (activity != null) {
            // The system's names and results go unused; report rechecks every original name, which
            // also covers the legacy mappings.
            report(activity);
        }
    }

    @Override
    public void onActivityResult(int code, int resultCode, Intent data) {
        if (code != requestCode || pageCallback == null) {
            return;
        }
        Activity activity = getActivity();
        OnPermissionPageCallback page = pageCallback;
        // Cleared before the call, so a second result cannot report twice.
        pageCallback = null;
        // Every original name must pass isGranted, and resultCode is not consulted.
        if (activity != null && XXPermissions.isGranted(activity, permissions)) {
            page.onGranted();
        } else {
            page.onDenied();
        }
        detach();
    }

    private void report(Activity activity) {
        OnPermissionCallback result = callback;
        callback = null;
        if (result != null) {
            List<String> granted = XXPermissions.getGranted(activity, permissions);
            List<String> denied = XXPermissions.getDenied(activity, permissions);
            // Example: for camera and location, with location denied and "don't ask again" set,
            // the callback gets onGranted([camera], false) and then onDenied([location], true).
            if (denied.isEmpty()) {
                result.onGranted(granted, true);
            } else {
                boolean doNotAskAgain = false;
                for (String permission : denied) {
                    if (XXPermissions.isDoNotAskAgain(activity, permission)) {
                        doNotAskAgain = true;
                        break;
                    }
                }
                // onGranted with false comes only when something was granted. onDenied always
                // follows it.
                if (!granted.isEmpty()) {
                    result.onGranted(granted, false);
                }
                result.onDenied(denied, doNotAskAgain);
            }
        }
        // The fragment is removed in every case, even when callback was already null.
        detach();
    }
}
