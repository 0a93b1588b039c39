/*
 * Shows a prompt before a contacts-read permission request, using a flag saved under the
 * READ_CONTACTS permission name. While the flag reads false, an explanation dialog is shown whose
 * confirm button saves the flag and calls callback.confirm(). Once saved, later calls show a
 * settings dialog that calls callback.goSetting() on confirm. Cancel always calls
 * callback.cancel(). Strings come from the given Context's resources.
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
 * 读取联系人
 */
public class PermissionReadContactsInterceptImpl implements PermissionIntercept {

    @Override
    public boolean ensureDialog(Context context, InterceptDialogCallback callback) throws Exception {
        // Skipping with true gives the same result as a shown dialog, so the caller cannot tell
        // them apart.
        if (context == null) {
            return true;
        }
        boolean isFirstRequest = false;
        // Example: first call shows the explanation; if the user cancels, the next call shows it
        // again; once the user confirms, all following calls show the settings dialog.
        if (!PermissionSharePUtils.getInstance().readBoolean(
                Manifest.permission.READ_CONTACTS)) {
            isFirstRequest = true;
        }
        PermissionDialogConfiguration permissionDialogConfiguration;
        if (isFirstRequest) {
            permissionDialogConfiguration = new PermissionDialogConfiguration.Builder()
                    .setTitle(context.getString(R.string.wow_permission_read_intercept_title))
                    .setSubtitle(context.getString(R.string.wow_permission_read_intercept_message))
                    .setPositiveText(context.getString(R.string.wow_permission_confirm_button_title))
                    .setNegativeText(context.getString(R.string.wow_permission_cancel_button_title))
                    .setPositiveListener(v -> {
                        // The flag is persisted ahead of confirm(), so the state is updated before
                        // the callback acts.
                        PermissionSharePUtils.getInstance().saveValue(
                                Manifest.permission.READ_CONTACTS, true);
                        callback.confirm();
                    })
                    .setNegativeListener(v -> callback.cancel()).build();
        } else {
            permissionDialogConfiguration = new PermissionDialogConfiguration.Builder()
                    .setTitle(context.getString(R.string.wow_permission_configuration_intercept_title))
                    .setSubtitle(context.getString(R.string.wow_permission_read_configuration_intercept_message))
                    .setPositiveText(context.getString(R.string.wow_permission_configuration_confirm_button_title))
                    .setNegativeText(context.getString(R.string.wow_permission_configuration_cancel_button_title))
                    .setPositiveListener(v -> callback.goSetting())
                    .setNegativeListener(v -> callback.cancel()).build();
        }
        // Any Throwable from dialog creation or display is printed and swallowed; true is returned
        // regardless.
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
