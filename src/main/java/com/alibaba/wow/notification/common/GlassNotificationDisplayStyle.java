/*
 * Maps strings onto one of two notification display styles, each carrying a display name and a
 * lowercase type string. Every lookup method falls back to CONCISE when nothing matches.
 */
package com.alibaba.wow.notification.common;

import androidx.annotation.Keep;

import com.alibaba.fastjson.annotation.JSONField;

@Keep
public enum GlassNotificationDisplayStyle {

    @JSONField(name = "CONCISE")
    CONCISE("简洁","concise"),
    @JSONField(name = "DETAILED")
    DETAILED("详细","detailed");

    private final String displayName;

    private final String type;

    GlassNotificationDisplayStyle(String displayName, String type) {
        this.displayName = displayName;
        this.type = type;
    }

    public static GlassNotificationDisplayStyle fromDisplayName(String displayName) {
        for (GlassNotificationDisplayStyle style : GlassNotificationDisplayStyle.values()) {
            // Only the argument is trimmed, and the comparison ignores case. A null argument
            // throws NullPointerException from trim instead of reaching the CONCISE fallback.
            if (style.displayName.equalsIgnoreCase(displayName.trim())) {
                return style;
            }
        }
        return CONCISE;
    }

    public static GlassNotificationDisplayStyle fromType(String type) {
        for (GlassNotificationDisplayStyle style : GlassNotificationDisplayStyle.values()) {
            if (style.type.equalsIgnoreCase(type.trim())) {
                return style;
            }
        }
        return CONCISE;
    }

    /**
     * 把一个字符串转换成Style。优先使用枚举名称(CONCISE/DETAILED),如果不存在则使用显示名称(简洁/详细)
     */
    public static GlassNotificationDisplayStyle parse(String value) {
        try {
            // valueOf needs the exact constant name. So parse("detailed") throws here, then fails
            // to match either display name in fromDisplayName, and ends up as CONCISE.
            return GlassNotificationDisplayStyle.valueOf(value);
        } catch (Exception e) {
            return GlassNotificationDisplayStyle.fromDisplayName(value);
        }
    }
    public String getDisplayName() {
        return displayName;
    }

    public String getType() {
        return type;
    }
}
