/*
 * Supplies a refreshed configuration as the non-null string from refresh.
 */
package com.efs.sdk.qkop_platform_base;

import androidx.annotation.NonNull;

public interface IConfigRefreshAction {
    @NonNull
    String refresh();
}
