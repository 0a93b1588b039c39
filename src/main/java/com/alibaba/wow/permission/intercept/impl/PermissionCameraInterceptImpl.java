/*
 * Decides which dialog to show before a camera permission request, based on a flag stored under
 * the CAMERA permission name. An unset flag gives an explanation dialog; its confirm button stores
 * the flag and calls callback.confirm(). A set flag gives a settings dialog whose confirm calls
 * callback.goSetting(). Both cancel buttons call callback.cancel(), and the callback is used only
 * when a button is pressed.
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
 * 拍摄权限
 */
public class PermissionCameraInterceptImpl implements PermissionIntercept {

    @Override
    public boolean ensureDialog(Context context, InterceptDialogCallback callback) throws Exception {
        // No dialog can be built without a Context; the result is true, the same as when a dialog
        // is shown.
        if (context == null) {
            return true;
        }
        boolean isFirstRequest = false;
        // Example: first call, flag false, the explanation is shown; the user confirms, the flag
        // becomes true, and the next call shows the settings prompt instead. A cancel keeps the
        // flag false.
        if (!PermissionSharePUtils.getInstance().readBoolean(
                Manifest.permission.CAMERA)) {
            isFirstRequest = true;
        }
        PermissionDialogConfiguration permissionDialogConfiguration;
        if (isFirstRequest) {
            permissionDialogConfiguration = new PermissionDialogConfiguration.Builder()
                    .setTitle(context.getString(R.string.wow_permission_camera_intercept_title))
                    .setSubtitle(context.getString(R.string.wow_permission_camera_intercept_message))
                    .setPositiveText(context.getString(R.string.wow_permission_confirm_button_title))
                    .setNegativeText(context.getString(R.string.wow_permission_cancel_button_title))
                    .setPositiveListener(v -> {
                        // Writing the flag first means the callback already runs with the camera
                        // marked as explained.
                        PermissionSharePUtils.getInstance().saveValue(
                                Manifest.permission.CAMERA, true);
                        callback.confirm();
                    })
                    .setNegativeListener(v -> callback.cancel()).build();
        } else {
            permissionDialogConfiguration = new PermissionDialogConfiguration.Builder()
                    .setTitle(context.getString(R.string.wow_permission_configuration_intercept_title))
                    .setSubtitle(context.getString(R.string.wow_permission_camera_configuration_intercept_message))
                    .setPositiveText(context.getString(R.string.wow_permission_configuration_confirm_button_title))
                    .setNegativeText(context.getString(R.string.wow_permission_configuration_cancel_button_title))
                    .setPositiveListener(v -> callback.goSetting())
                    .setNegativeListener(v -> callback.cancel()).build();
        }
        // A failure while constructing or showing the dialog is only printed; the method returns
        // true either way.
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
