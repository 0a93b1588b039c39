package com.alibaba.ailabs.iot.aisbase;

/**
 * 定义应用的构建配置信息
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.alibaba.ailabs.iot.aisbase";
    public static final String BUILD_TYPE = "release";
}
