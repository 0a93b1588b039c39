/*
 * Prompts before a phone-state read permission request, choosing between two dialogs by a flag
 * stored under the READ_PHONE_STATE permission name. An unset flag gives an explanation whose
 * confirm stores the flag and calls callback.confirm(). A set flag gives a settings dialog whose
 * confirm calls callback.goSetting(). Both cancel buttons call callback.cancel(), and the callback
 * is reached only through these buttons.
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
 * 读取手机信息
 */
public class PermissionReadPhoneInterceptImpl implements PermissionIntercept {

    @Override
    public boolean ensureDialog(Context context, InterceptDialogCallback callback) throws Exception {
        // The null case returns the same true as the normal path, so it is indistinguishable to
        // the caller.
        if (context == null) {
            return true;
        }
        boolean isFirstRequest = false;
        // Example: until the user confirms the explanation once, the flag stays false and the
        // explanation repeats; after that confirm, each call shows the settings dialog.
        if (!PermissionSharePUtils.getInstance().readBoolean(
                Manifest.permission.READ_PHONE_STATE)) {
            isFirstRequest = true;
        }
        PermissionDialogConfiguration permissionDialogConfiguration;
        if (isFirstRequest) {
            permissionDialogConfiguration = new PermissionDialogConfiguration.Builder()
                    .setTitle(context.getString(R.string.wow_permission_read_phone_intercept_title))
                    .setSubtitle(context.getString(R.string.wow_permission_read_phone_intercept_message))
                    .setPositiveText(context.getString(R.string.wow_permission_confirm_button_title))
                    .setNegativeText(context.getString(R.string.wow_permission_cancel_button_title))
                    .setPositiveListener(v -> {
                        // The flag is saved first, so the callback runs with the phone-state
                        // explanation already recorded.
                        PermissionSharePUtils.getInstance().saveValue(
                                Manifest.permission.READ_PHONE_STATE, true);
                        callback.confirm();
                    })
                    .setNegativeListener(v -> callback.cancel()).build();
        } else {
            permissionDialogConfiguration = new PermissionDialogConfiguration.Builder()
                    .setTitle(context.getString(R.string.wow_permission_configuration_intercept_title))
                    .setSubtitle(context.getString(R.string.wow_permission_read_phone_configuration_intercept_message))
                    .setPositiveText(context.getString(R.string.wow_permission_configuration_confirm_button_title))
                    .setNegativeText(context.getString(R.string.wow_permission_configuration_cancel_button_title))
                    .setPositiveListener(v -> callback.goSetting())
                    .setNegativeListener(v -> callback.cancel()).build();
        }
        // A dialog that fails to build or show only produces a printed stack trace; the method
        // still returns true.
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
