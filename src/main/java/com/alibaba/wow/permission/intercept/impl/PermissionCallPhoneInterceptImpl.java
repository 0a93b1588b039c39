/*
 * Guards a phone-call permission request with a dialog whose content depends on a flag stored
 * under the CALL_PHONE permission name. The first time, or until the user confirms, it explains
 * the permission; confirming stores true and calls callback.confirm(). After that the dialog
 * offers to open settings via callback.goSetting(). Cancel on either dialog calls
 * callback.cancel(). String resources are loaded on the calling thread before the dialog is built.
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
 * 拨打电话
 */
public class PermissionCallPhoneInterceptImpl implements PermissionIntercept {

    @Override
    public boolean ensureDialog(Context context, InterceptDialogCallback callback) throws Exception {
        // The early return gives the same true as a shown dialog, so callers cannot use the result
        // to detect a skip.
        if (context == null) {
            //context为Null，直接跳过Dialog显示
            return true;
        }
        // Only a confirm click sets this flag: a user who cancels the explanation sees it again on
        // the next call, while one who confirmed goes straight to the settings prompt.
        boolean isFirstRequest = false;
        if (!PermissionSharePUtils.getInstance().readBoolean(
                Manifest.permission.CALL_PHONE)) {
            //第一次使用，显示解释
            isFirstRequest = true;
        }
        PermissionDialogConfiguration permissionDialogConfiguration;
        if (isFirstRequest) {
            permissionDialogConfiguration = new PermissionDialogConfiguration.Builder()
                    .setTitle(context.getString(R.string.wow_permission_call_phone_intercept_title))
                    .setSubtitle(context.getString(R.string.wow_permission_call_phone_intercept_message))
                    .setPositiveText(context.getString(R.string.wow_permission_confirm_button_title))
                    .setNegativeText(context.getString(R.string.wow_permission_cancel_button_title))
                    .setPositiveListener(v -> {
                        // Saving precedes confirm(), so the stored state is already updated when
                        // the callback's own work begins.
                        PermissionSharePUtils.getInstance().saveValue(
                                Manifest.permission.CALL_PHONE, true);
                        callback.confirm();
                    })
                    .setNegativeListener(v -> callback.cancel()).build();
        } else {
            permissionDialogConfiguration = new PermissionDialogConfiguration.Builder()
                    .setTitle(context.getString(R.string.wow_permission_configuration_intercept_title))
                    .setSubtitle(context.getString(R.string.wow_permission_call_phone_configuration_intercept_message))
                    .setPositiveText(context.getString(R.string.wow_permission_configuration_confirm_button_title))
                    .setNegativeText(context.getString(R.string.wow_permission_configuration_cancel_button_title))
                    .setPositiveListener(v -> callback.goSetting())
                    .setNegativeListener(v -> callback.cancel()).build();
        }
        // Any Throwable from creating or showing the dialog is logged and dropped, and the method
        // still reports true.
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
