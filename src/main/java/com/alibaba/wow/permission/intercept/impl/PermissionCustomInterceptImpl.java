/*
 * Shows a caller-configured two-stage prompt: spKey names the stored flag, and customTitle and
 * customContent fill the explanation dialog. While the flag reads false, confirm stores true under
 * the key and calls callback.confirm(). Afterwards a settings dialog with the shared resource
 * title and the same custom content is shown, whose confirm calls callback.goSetting(). Both
 * cancel buttons call callback.cancel(). The fields should be set before ensureDialog, which reads
 * them directly.
 */
package com.alibaba.wow.permission.intercept.impl;

import android.content.Context;

import com.alibaba.wow.permission.R;
import com.alibaba.wow.permission.db.PermissionSharePUtils;
import com.alibaba.wow.permission.intercept.InterceptDialogCallback;
import com.alibaba.wow.permission.intercept.PermissionIntercept;
import com.alibaba.wow.permission.intercept.dialog.PermissionDialog;
import com.alibaba.wow.permission.intercept.dialog.PermissionDialogConfiguration;

public class PermissionCustomInterceptImpl implements PermissionIntercept {

    /**
     * Read when ensureDialog picks a dialog and again at confirm-click time, so changing it in
     * between stores the flag under the new key.
     */
    public String spKey;

    /**
     * Used only as the explanation dialog's title; the settings dialog takes its title from
     * resources.
     */
    public String customTitle;

    /**
     * Subtitle of both dialogs.
     */
    public String customContent;

    @Override
    public boolean ensureDialog(Context context, InterceptDialogCallback callback) throws Exception {
        if (context == null) {
            return true;
        }
        boolean isFirstRequest = false;
        // Example: a key that was never confirmed shows the explanation; after one confirm, calls
        // with that key get the settings dialog, while a different key starts with its own
        // explanation.
        if (!PermissionSharePUtils.getInstance().readBoolean(getSpKey())) {
            isFirstRequest = true;
        }
        PermissionDialogConfiguration permissionDialogConfiguration;
        if (isFirstRequest) {
            permissionDialogConfiguration = new PermissionDialogConfiguration.Builder()
                    .setTitle(getCustomTitle())
                    .setSubtitle(getCustomContent())
                    .setPositiveText(context.getString(R.string.wow_permission_confirm_button_title))
                    .setNegativeText(context.getString(R.string.wow_permission_cancel_button_title))
                    .setPositiveListener(v -> {
                        // getSpKey() is evaluated here at click time, not when the dialog was
                        // built.
                        PermissionSharePUtils.getInstance().saveValue(getSpKey(), true);
                        callback.confirm();
                    })
                    .setNegativeListener(v -> callback.cancel()).build();
        } else {
            permissionDialogConfiguration = new PermissionDialogConfiguration.Builder()
                    .setTitle(context.getString(R.string.wow_permission_configuration_intercept_title))
                    .setSubtitle(getCustomContent())
                    .setPositiveText(context.getString(R.string.wow_permission_configuration_confirm_button_title))
                    .setNegativeText(context.getString(R.string.wow_permission_configuration_cancel_button_title))
                    .setPositiveListener(v -> callback.goSetting())
                    .setNegativeListener(v -> callback.cancel()).build();
        }

        // Failures constructing or showing the dialog are printed and swallowed, and true is still
        // returned.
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

    public String getSpKey() {
        return spKey;
    }

    public void setSpKey(String spKey) {
        this.spKey = spKey;
    }

    public String getCustomTitle() {
        return customTitle;
    }

    public void setCustomTitle(String customTitle) {
        this.customTitle = customTitle;
    }

    public String getCustomContent() {
        return customContent;
    }

    public void setCustomContent(String customContent) {
        this.customContent = customContent;
    }

}
