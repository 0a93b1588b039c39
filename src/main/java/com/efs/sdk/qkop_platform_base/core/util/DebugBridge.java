package com.efs.sdk.qkop_platform_base.core.util;

import com.efs.sdk.qkop_platform_base.core.config.global.ReporterContext;

/**
 * Whether the reporter runs in debug mode and whether its logging is on.
 */
public class DebugBridge {
    public static boolean isDebug() {
        return ReporterContext.getInstance().debug;
    }

    public static boolean isLogEnabled() {
        return ReporterContext.getInstance().logEnabled;
    }
}
