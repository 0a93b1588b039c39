/*
 * Shows a dialog before an external storage read permission request, keyed by a flag stored under
 * the READ_EXTERNAL_STORAGE permission name. While the flag is unset, it explains the need, and
 * confirm stores the flag and calls callback.confirm(). After that it shows a settings dialog
 * whose confirm calls callback.goSetting(). Cancel on either calls callback.cancel(). All texts
 * are loaded from the Context's string resources.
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
 * 读取sdcard
 */
public class PermissionReadStorageInterceptImpl implements PermissionIntercept {

    @Override
    public boolean ensureDialog(Context context, InterceptDialogCallback callback) throws Exception {
        // A missing Context yields true with no dialog, the same result a shown dialog gives.
        if (context == null) {
            return true;
        }
        boolean isFirstRequest = false;
        // Example: a fresh state shows the storage explanation; one confirm flips the flag, and
        // every later call gets the settings prompt. A cancel leaves it unchanged.
        if (!PermissionSharePUtils.getInstance().readBoolean(
                Manifest.permission.READ_EXTERNAL_STORAGE)) {
            isFirstRequest = true;
        }
        PermissionDialogConfiguration permissionDialogConfiguration;
        if (isFirstRequest) {
            permissionDialogConfiguration = new PermissionDialogConfiguration.Builder()
                    .setTitle(context.getString(R.string.wow_permission_read_storage_intercept_title))
                    .setSubtitle(context.getString(R.string.wow_permission_read_storage_intercept_message))
                    .setPositiveText(context.getString(R.string.wow_permission_confirm_button_title))
                    .setNegativeText(context.getString(R.string.wow_permission_cancel_button_title))
                    .setPositiveListener(v -> {
                        // Persisting before confirm() ensures the callback already sees storage
                        // marked as explained.
                        PermissionSharePUtils.getInstance().saveValue(
                                Manifest.permission.READ_EXTERNAL_STORAGE, true);
                        callback.confirm();
                    })
                    .setNegativeListener(v -> callback.cancel()).build();
        } else {
            permissionDialogConfiguration = new PermissionDialogConfiguration.Builder()
                    .setTitle(context.getString(R.string.wow_permission_configuration_intercept_title))
                    .setSubtitle(context.getString(R.string.wow_permission_read_storage_configuration_intercept_message))
                    .setPositiveText(context.getString(R.string.wow_permission_configuration_confirm_button_title))
                    .setNegativeText(context.getString(R.string.wow_permission_configuration_cancel_button_title))
                    .setPositiveListener(v -> callback.goSetting())
                    .setNegativeListener(v -> callback.cancel()).build();
        }
        // Errors thrown by dialog construction or show are printed and suppressed; the method
        // returns true either way.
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
