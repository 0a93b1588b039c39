package com.alibaba.wow.notification;

/**
 * 模块构建配置（自动生成）
 */
public final class BuildConfig {
    /** 应用包名 */
    public static final String APPLICATION_ID = "com.alibaba.wow.notification";
    /** 构建类型（debug/release） */
    public static final String BUILD_TYPE = "release";
    /** 是否调试构建 */
    public static final boolean DEBUG = false;
}
