// Stand-in for the efs reporting SDK's DebugBridge (not served by any registry): the debug switch.
package com.efs.sdk.base.core.util;

public class DebugBridge {
    private static volatile boolean debug;

    public static void setDebug(boolean debug) {
        DebugBridge.debug = debug;
    }

    public static boolean isDebug() {
        return debug;
    }
}
