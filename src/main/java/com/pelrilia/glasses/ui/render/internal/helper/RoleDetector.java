/*
 * Works out whether the running process acts as the phone side or the glasses side, by reading the
 * channel from DefaultChannel and matching its string form against three fixed channel names. Each
 * query method asks DefaultChannel again, with no caching, and a failed lookup becomes UNKNOWN
 * instead of an exception. Role-keyed helpers then map a role to a processor class name, a
 * description or a messenger action string, each with a fallback for UNKNOWN.
 */
package com.pelrilia.glasses.ui.render.internal.helper;

import android.util.Log;

import com.pelrilia.glasses.framework.DefaultChannel;
import com.pelrilia.glasses.framework.channel.CHANNEL;

/**
 * 角色检测工具类
 * 用于检测当前进程是在手机端还是眼镜端
 */
public class RoleDetector {

    private static final String TAG = "RoleDetector";

    /**
     * Exact, case-sensitive values of the channel's toString; one maps to PHONE and the other two
     * to GLASSES.
     */
    private static final String CHANNEL_PHONE = "PHONE_MAINLY_PHONE";
    private static final String CHANNEL_GLASSES = "PHONE_MAINLY_GLASSES";
    private static final String CHANNEL_GLASSES_MAIN = "GLASSES_MAINLY_GLASSES";

    /**
     * 角色枚举
     */
    public enum DeviceRole {
        PHONE,
        GLASSES,
        UNKNOWN
    }

    /**
     * 获取当前设备角色
     *
     * @return 设备角色
     */
    public static DeviceRole getCurrentRole() {
        String channelId = getCurrentChannelId();
        DeviceRole role = parseChannelId(channelId);
        new StringBuilder().append("ChannelID detection: ").append(channelId).append(" -> ").append(role);
        return role;
    }

    private static String getCurrentChannelId() {
        // Any exception from the lookup is logged and turned into null, which parseChannelId
        // reports as UNKNOWN.
        try {
            CHANNEL channel = DefaultChannel.getChannelId();
            return channel != null ? channel.toString() : null;
        } catch (Exception e) {
            Log.e(TAG, "Failed to get channel ID", e);
            return null;
        }
    }

    /**
     * 解析ChannelID字符串
     * @param channelId 通道ID字符串
     * @return 设备角色
     */
    public static DeviceRole parseChannelId(String channelId) {
        // Null or empty input, and any unmatched string including a different letter case, give
        // UNKNOWN.
        if (channelId == null || channelId.isEmpty()) {
            return DeviceRole.UNKNOWN;
        }

        if (CHANNEL_PHONE.equals(channelId)) {
            return DeviceRole.PHONE;
        } else if (CHANNEL_GLASSES.equals(channelId) || CHANNEL_GLASSES_MAIN.equals(channelId)) {
            return DeviceRole.GLASSES;
        }


        return DeviceRole.UNKNOWN;
    }

    /**
     * 是否是手机端
     * @return 是否是手机端
     */
    public static boolean isPhone() {
        return getCurrentRole() == DeviceRole.PHONE;
    }

    /**
     * 是否是眼镜端
     * @return 是否是眼镜端
     */
    public static boolean isGlasses() {
        return getCurrentRole() == DeviceRole.GLASSES;
    }

    /**
     * 获取角色对应的处理器类名
     * @param role 设备角色
     * @return 处理器类名，如果角色为UNKNOWN则返回null
     */
    public static String getProcessorClassName(DeviceRole role) {
        // role must not be null, because a switch on a null enum throws NullPointerException.
        // UNKNOWN yields null, so callers loading the class must handle that.
        switch (role) {
            case PHONE:
                return "com.pelrilia.glasses.ui.render.internal.processor.PhoneSideProcessor";
            case GLASSES:
                return "com.pelrilia.glasses.ui.render.internal.processor.GlassesSideProcessor";
            default:
                return null;
        }
    }

    /**
     * 获取角色描述信息
     * @param role 设备角色
     * @return 角色描述
     */
    public static String getRoleDescription(DeviceRole role) {
        switch (role) {
            case PHONE:
                return "Phone";
            case GLASSES:
                return "Glasses";

            default:
                return "Unknown";
        }
    }

    /**
     * 获取当前角色描述
     * @return 当前角色描述
     */
    public static String getCurrentRoleDescription() {
        return getRoleDescription(getCurrentRole());
    }

    /**
     * 获取角色对应的Messenger Action
     * @param role 设备角色
     * @return Messenger Action字符串
     */
    public static String getMessengerAction(DeviceRole role) {
        // UNKNOWN gets a placeholder action here, not null as in getProcessorClassName.
        switch (role) {
            case PHONE:
                return "AGS_RENDER_PUSH_RENDER";
            case GLASSES:
                return "AGS_RENDER_UPLOAD_RENDER";
            default:
                return "AGS_RENDER_UNKNOWN";
        }
    }

    /**
     * 是否是有效的角色
     * @param role 设备角色
     * @return 是否是有效角色
     */
    public static boolean isValidRole(DeviceRole role) {
        return role == DeviceRole.PHONE || role == DeviceRole.GLASSES;
    }

    /**
     * 获取调试信息
     * @return 包含ChannelID和角色的调试信息
     */
    public static String getDebugInfo() {
        try {
            // Reads the channel directly so the text can show the raw ID beside the role; a null
            // ID prints as null.
            String channelId = getCurrentChannelId();
            DeviceRole role = parseChannelId(channelId);
            return String.format("RoleDetector{channelId='%s', role=%s, description='%s'}",
                    channelId, role, getRoleDescription(role));
        } catch (Exception e) {
            return "RoleDetector{error='" + e.getMessage() + "'}";
        }
    }
}
