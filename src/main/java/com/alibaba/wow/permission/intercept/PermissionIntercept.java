package com.alibaba.wow.permission.intercept;

import android.content.Context;

/**
 * Shows an explanation before permissions are asked for.
 */
public interface PermissionIntercept {

    /**
     * @return true when a dialog took over and the request goes on only through {@code callback};
     * false to ask at once
     */
    boolean ensureDialog(Context context, InterceptDialogCallback callback) throws Exception;
}
