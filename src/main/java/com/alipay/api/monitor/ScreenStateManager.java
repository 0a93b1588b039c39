/*
 * Reports whether the screen is on through PowerManager.isInteractive, answering false when the
 * context or the power service is null.
 */
package com.alipay.api.monitor;

import android.content.Context;
import android.os.PowerManager;

/**
 * Whether the screen of the device is on.
 */
public class ScreenStateManager {
    public static boolean isScreenOn(Context context) {
        if (context == null) {
            return false;
        }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isInteractive();
    }
}
