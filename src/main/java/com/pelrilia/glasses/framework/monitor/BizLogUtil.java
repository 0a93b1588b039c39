package com.pelrilia.glasses.framework.monitor;

import com.pelrilia.glasses.framework.DeviceInfoAgent;
import com.pelrilia.glasses.framework.log.Logger;

/**
 * Business events of the glasses services, written to the framework log as "eventId|action|detail".
 */
public class BizLogUtil {
    private static final String TAG = "BizLogUtil";

    public static void logEvent(String eventId, String action, String detail) {
        Logger.info(TAG, eventId + "|" + action + "|" + detail);
    }

    /** Logs one "active" event for the current device when the SDK starts. */
    public static void reportActive() {
        DeviceInfoAgent d = DeviceInfoAgent.getInstance();
        logEvent("AGSActive", "active", d.getIsvName() + "-" + d.getDeviceModel());
    }
}
