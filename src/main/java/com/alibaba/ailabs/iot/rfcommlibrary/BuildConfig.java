package com.alibaba.ailabs.iot.rfcommlibrary;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.alibaba.ailabs.iot.rfcommlibrary";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
}
