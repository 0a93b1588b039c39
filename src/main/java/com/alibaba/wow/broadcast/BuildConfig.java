package com.alibaba.wow.broadcast;

public final class BuildConfig {
    public static final String APPLICATION_ID = "com.alibaba.wow.broadcast";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
}
