/*
 * Shows a dialog before the audio-recording permission is requested. It picks one of two versions
 * by a boolean flag stored in PermissionSharePUtils under the RECORD_AUDIO permission name. While
 * the flag reads false, the dialog explains the request, and its confirm button saves true and
 * then calls the callback's confirm. Once the flag reads true, the dialog offers a route to
 * settings through goSetting instead. Cancel calls cancel in either version and leaves the flag as
 * it was.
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

public class PermissionRecordAudioInterceptImpl implements PermissionIntercept {

    @Override
    public boolean ensureDialog(final Context pContext, final InterceptDialogCallback pCallback) throws Exception {
        // With no context, nothing is shown and no callback fires, but the result is still true.
        if (pContext == null) {
            return true;
        }
        PermissionDialogConfiguration configuration;
        // Only the first dialog's confirm button writes this flag, so a user who keeps declining
        // keeps getting the explanatory version.
        boolean hasShowForPermission = PermissionSharePUtils.getInstance().readBoolean(Manifest.permission.RECORD_AUDIO);
        if (!hasShowForPermission) {
            configuration =
                    new PermissionDialogConfiguration.Builder()
                            .setTitle(pContext.getString(R.string.wow_permission_record_audio_intercept_title))
                            .setSubtitle(pContext.getString(R.string.wow_permission_record_audio_intercept_message))
                            .setPositiveText(pContext.getString(R.string.wow_permission_confirm_button_title))
                            .setNegativeText(pContext.getString(R.string.wow_permission_cancel_button_title))
                            .setPositiveListener(v -> {
                                PermissionSharePUtils.getInstance().saveValue(Manifest.permission.RECORD_AUDIO, Boolean.TRUE);
                                pCallback.confirm();
                            })
                            .setNegativeListener(v -> pCallback.cancel())
                            .build();
        } else {
            configuration =
                    new PermissionDialogConfiguration.Builder()
                            .setTitle(pContext.getString(R.string.wow_permission_configuration_intercept_title))
                            .setSubtitle(pContext.getString(R.string.wow_permission_record_audio_configuration_intercept_message))
                            .setPositiveText(pContext.getString(R.string.wow_permission_configuration_confirm_button_title))
                            .setNegativeText(pContext.getString(R.string.wow_permission_configuration_cancel_button_title))
                            .setPositiveListener(v -> pCallback.goSetting())
                            .setNegativeListener(v -> pCallback.cancel())
                            .build();
        }
        // Any Throwable from building or showing the dialog is printed and swallowed, so callers
        // are not told that the dialog failed to appear.
        try {
            PermissionDialog dialog = new PermissionDialog(pContext, R.style.permissionCommonDialog, configuration);
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        // Every path returns true, whether or not a dialog was shown.
        return true;
    }
}
