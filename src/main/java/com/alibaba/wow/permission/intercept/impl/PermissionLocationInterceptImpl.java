/*
 * Prompts before a location permission request, tracking whether the explanation was accepted
 * under the ACCESS_COARSE_LOCATION permission name. With that flag unset, the dialog explains the
 * need, and confirm stores the flag and calls callback.confirm(). With it set, the dialog points
 * to settings and confirm calls callback.goSetting(). Cancel calls callback.cancel() in both
 * cases, and the callback is invoked only from button clicks.
 */
package com.alibaba.wow.permission.intercept.impl;

import android.Manifest;
import android.content.Context;

import com.alibaba.wow.permission.R;
import com.alibaba.wow.permission.db.PermissionSharePUtils;
import com.alibaba.wow.permission.intercept.InterceptDialogCallback;
import com.alibaba.wow.permission.intercept.PermissionIntercept;
import com.alibaba.wow.permission.intercept.dialog.PermissionDialog;
import com.alibaba.wow.permission.intercept.dialog.PermissionDialogConfiguration;

/**
 * 定位权限
 */
public class PermissionLocationInterceptImpl implements PermissionIntercept {

    @Override
    public boolean ensureDialog(Context context, InterceptDialogCallback callback) throws Exception {
        // Without a Context nothing is shown, yet true is returned, just as after a shown dialog.
        if (context == null) {
            return true;
        }
        boolean isFirstRequest = false;
        // Example: the flag reads false until a user presses confirm once; from then on every call
        // shows the settings dialog. Pressing cancel never changes the flag.
        if (!PermissionSharePUtils.getInstance().readBoolean(
                Manifest.permission.ACCESS_COARSE_LOCATION)) {
            isFirstRequest = true;
        }
        PermissionDialogConfiguration permissionDialogConfiguration;
        if (isFirstRequest) {
            permissionDialogConfiguration = new PermissionDialogConfiguration.Builder()
                    .setTitle(context.getString(R.string.wow_permission_location_intercept_title))
                    .setSubtitle(context.getString(R.string.wow_permission_location_intercept_message))
                    .setPositiveText(context.getString(R.string.wow_permission_confirm_button_title))
                    .setNegativeText(context.getString(R.string.wow_permission_cancel_button_title))
                    .setPositiveListener(v -> {
                        // Stored before confirm() runs, so the callback sees the coarse-location
                        // flag already set.
                        PermissionSharePUtils.getInstance().saveValue(
                                Manifest.permission.ACCESS_COARSE_LOCATION, true);
                        callback.confirm();
                    })
                    .setNegativeListener(v -> callback.cancel()).build();
        } else {
            permissionDialogConfiguration = new PermissionDialogConfiguration.Builder()
                    .setTitle(context.getString(R.string.wow_permission_configuration_intercept_title))
                    .setSubtitle(context.getString(R.string.wow_permission_location_configuration_intercept_message))
                    .setPositiveText(context.getString(R.string.wow_permission_configuration_confirm_button_title))
                    .setNegativeText(context.getString(R.string.wow_permission_configuration_cancel_button_title))
                    .setPositiveListener(v -> callback.goSetting())
                    .setNegativeListener(v -> callback.cancel()).build();
        }
        // Errors from creating or showing the dialog are printed, not thrown, and the result stays
        // true.
        try {
            PermissionDialog dialog = new PermissionDialog(context, R.style.permissionCommonDialog, permissionDialogConfiguration);
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return true;
    }

}
