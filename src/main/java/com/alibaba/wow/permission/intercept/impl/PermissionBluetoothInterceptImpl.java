/*
 * Shows a two-stage prompt before the Bluetooth scan permission is asked for, keyed by a flag
 * stored under the BLUETOOTH_SCAN permission name. While that flag reads false, ensureDialog shows
 * an explanation whose confirm button sets the flag and calls callback.confirm(). Once the flag is
 * set, later calls show a dialog that sends the user to settings through callback.goSetting().
 * Cancel on either dialog calls callback.cancel(), and the callback is touched only when a button
 * is clicked.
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
 * 蓝牙扫描权限
 */
public class PermissionBluetoothInterceptImpl implements PermissionIntercept {

    @Override
    public boolean ensureDialog(Context context, InterceptDialogCallback callback) throws Exception {
        // Returning true here matches the normal path, so the result does not tell the caller
        // whether a dialog appeared.
        if (context == null) {
            //context为Null，直接跳过Dialog显示
            return true;
        }
        // Example: on a fresh install the flag reads false and the explanation shows; after one
        // confirm, every later call gets the settings dialog. Cancelling leaves the flag false, so
        // the explanation returns next time.
        boolean isFirstRequest = false;
        if (!PermissionSharePUtils.getInstance().readBoolean(
                Manifest.permission.BLUETOOTH_SCAN)) {
            //第一次使用，显示解释
            isFirstRequest = true;
        }
        PermissionDialogConfiguration permissionDialogConfiguration;
        if (isFirstRequest) {
            permissionDialogConfiguration = new PermissionDialogConfiguration.Builder()
                    .setTitle(context.getString(R.string.wow_permission_bluetooth_intercept_title))
                    .setSubtitle(context.getString(R.string.wow_permission_bluetooth_intercept_message))
                    .setPositiveText(context.getString(R.string.wow_permission_confirm_button_title))
                    .setNegativeText(context.getString(R.string.wow_permission_cancel_button_title))
                    .setPositiveListener(v -> {
                        // The flag is written before the callback runs, so anything the callback
                        // starts already sees the permission as explained.
                        PermissionSharePUtils.getInstance().saveValue(
                                Manifest.permission.BLUETOOTH_SCAN, true);
                        callback.confirm();
                    })
                    .setNegativeListener(v -> callback.cancel()).build();
        } else {
            permissionDialogConfiguration = new PermissionDialogConfiguration.Builder()
                    .setTitle(context.getString(R.string.wow_permission_configuration_intercept_title))
                    .setSubtitle(context.getString(R.string.wow_permission_bluetooth_configuration_intercept_message))
                    .setPositiveText(context.getString(R.string.wow_permission_configuration_confirm_button_title))
                    .setNegativeText(context.getString(R.string.wow_permission_configuration_cancel_button_title))
                    .setPositiveListener(v -> callback.goSetting())
                    .setNegativeListener(v -> callback.cancel()).build();
        }
        // Failures while building or showing the dialog are printed and swallowed, and true is
        // still returned.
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
