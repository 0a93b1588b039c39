/*
 * Classifies how an activity was opened by inspecting its starting Intent, answering UNKNOWN when
 * the activity or intent is null or no check matches.
 */
package com.alibaba.wow.launcher.launch;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.wow.launcher.util.LaunchLog;

public class LaunchType {
    public static enum Enum {
        DESKTOP,        // 桌面启动
        NOTIFICATION,  // 来自 notification
        SCHEME,        // 来自 scheme
        SERVICE,       // 来自 service
        BROADCAST,    // 来自 broadcast
        UNKNOWN;      // 未知
    }

    public static Enum getLaunchType(Activity activity) {
        if (activity == null) return Enum.UNKNOWN;

        Intent intent = activity.getIntent();
        LaunchLog.debug("LaunchType", "get intent: " + intent);
        if (intent == null) return Enum.UNKNOWN;

        // Checks run in a fixed order and the first match wins: an intent with the launcher
        // category and from_notification true is DESKTOP, and one with both from_service and
        // from_notification is SERVICE.
        if (intent.getCategories() != null
                && intent.getCategories().contains(Intent.CATEGORY_LAUNCHER)) {
            return Enum.DESKTOP;
        }

        if (intent.getBooleanExtra("from_service", false)) {
            return Enum.SERVICE;
        }

        if (intent.getBooleanExtra("from_notification", false)) {
            return Enum.NOTIFICATION;
        }

        if (intent.getBooleanExtra("from_broadcast", false)) {
            return Enum.BROADCAST;
        }

        // A VIEW action without a data URI falls through to UNKNOWN.
        if (Intent.ACTION_VIEW.equals(intent.getAction())
                && intent.getData() != null) {
            return Enum.SCHEME;
        }

        return Enum.UNKNOWN;
    }
}
