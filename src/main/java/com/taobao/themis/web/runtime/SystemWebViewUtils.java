/*
 * Reports whether the system WebView can be used by reading its version through
 * SystemWebViewChecker and comparing it with a fixed minimum.
 */
package com.taobao.themis.web.runtime;

import android.content.Context;
import android.taobao.windvane.syswebview.SystemWebViewChecker;

import com.taobao.themis.utils.version.TMSVersionUtils;

import kotlin.jvm.JvmStatic;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class SystemWebViewUtils {
    @NotNull
    public static final SystemWebViewUtils instance = new SystemWebViewUtils();

    private SystemWebViewUtils() {
    }

    @JvmStatic
    public static final boolean isSystemWebViewSupported(@Nullable Context context) {
        String webViewVersion;
        // A null context yields false before the checker is touched.
        if (context == null) {
            return false;
        }

        SystemWebViewChecker.a(context);
        // With no version string, support is reported as false.
        if ((webViewVersion = SystemWebViewChecker.c()) == null) {
            return false;
        }

        // Only a positive comparison result counts, so a zero result yields false.
        return TMSVersionUtils.compareVersion(webViewVersion, "100.0.4896.58") > 0;
    }
}
