/*
 * Holds a process-wide enabled flag and a tag string in static fields, with plain getters and
 * setters and no checks.
 */
package com.tencent.qqmusicsdk.player.listener;

public class MediaButtonUtil {
    private static boolean enabled = false;
    private static String tag;

    public static String getTag() {
        return tag;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setTag(String newTag) {
        tag = newTag;
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }
}
